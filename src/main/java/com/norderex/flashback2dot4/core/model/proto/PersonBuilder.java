package com.norderex.flashback2dot4.core.model.proto;

import java.io.IOException;

/**
 * Builder for {@link Person}.
 */
public final class PersonBuilder extends
    com.google.protobuf.GeneratedMessageLite.Builder<Person, PersonBuilder> {
  // Construct using Person.newBuilder()
  private PersonBuilder() {}

  /**
   * Set to null by buildPartial, so the builder yields one message.
   */
  private Person person;

  static PersonBuilder create() {
    PersonBuilder builder = new PersonBuilder();
    builder.person = new Person();
    return builder;
  }

  @Override
  public final PersonBuilder mergeFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return readFrom(input, extensionRegistry);
  }

  @Override
  public final PersonBuilder clone() {
    return create().mergeFrom(person);
  }

  @Override
  public final Person getDefaultInstanceForType() {
    return Person.getDefaultInstance();
  }

  @Override
  public final boolean isInitialized() {
    return person.isInitialized();
  }

  @Override
  public final Person build() {
    return buildPartial();
  }

  /**
   * Makes no required-field check. A Person lacking name or role is rejected only when the
   * enclosing VideoInfo is built.
   */
  @Override
  public final Person buildPartial() {
    if (person == null) {
      throw new IllegalStateException(
          "build() has already been called on this Builder.");
    }
    Person returnMe = person;
    person = null;
    return returnMe;
  }

  /**
   * Merging the default instance does nothing. Otherwise only fields present in other are copied.
   */
  @Override
  public final PersonBuilder mergeFrom(Person other) {
    if (other == Person.getDefaultInstance()) return this;
    if (other.getHasName()) {
      setName(other.getName());
    }
    if (other.getHasRole()) {
      setRole(other.getRole());
    }
    return this;
  }

  private PersonBuilder readFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    // Reads until tag 0 or until input.skipField rejects an unknown tag. Tag 10 is the name and
    // tag 18 the role, both length-delimited, and repeats overwrite.
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return this;
        default: {
          if (!input.skipField(tag)) {
            return this;
          }
          break;
        }
        case 10: {
          setName(input.readString());
          break;
        }
        case 18: {
          setRole(input.readString());
          break;
        }
      }
    }
  }


  /**
   * Show name in film credits.
   *
   * Optional field name = 1;
   */
  private PersonBuilder setName(String value) {
    // Null is refused before the presence flag changes.
    if (value == null) {
      throw new NullPointerException();
    }
    person.hasName = true;
    person.name_ = value;
    return this;
  }

  /**
   * Role in/type of involvement in video
   *
   * Optional field role = 2;
   */
  private PersonBuilder setRole(String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    person.hasRole = true;
    person.role_ = value;
    return this;
  }

}
