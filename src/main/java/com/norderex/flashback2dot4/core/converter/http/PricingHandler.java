/*
 * When a <media:price> element opens, turns it into a rental PricingStructure on the
 * Video.Builder. Only rentals with price, currency, duration and formats all present are used; the
 * info link is optional.
 */
package com.norderex.flashback2dot4.core.converter.http;

import android.net.Uri;
import android.text.TextUtils;

import com.norderex.flashback2dot4.core.L;
import com.norderex.flashback2dot4.core.converter.ElementHandler;
import com.norderex.flashback2dot4.core.model.Duration;
import com.norderex.flashback2dot4.core.model.Money;
import com.norderex.flashback2dot4.core.model.PricingStructure;
import com.norderex.flashback2dot4.core.model.Video;
import com.norderex.flashback2dot4.core.utils.ElementStack;
import com.norderex.flashback2dot4.core.utils.Util;

import org.xml.sax.Attributes;

final class PricingHandler extends ElementHandler {

    PricingHandler() { }

    @Override
    public void start(ElementStack stack, Attributes attrs) {
        String type = attrs.getValue("type");
        String durationStr = attrs.getValue("yt:duration");
        String currencyCodeStr = attrs.getValue("currency");
        String priceStr = attrs.getValue("price");
        String txUriStr = attrs.getValue("info");
        String formatStr = attrs.getValue("yt:formats");

        // Any other type, or any missing required attribute, skips the element silently.
        if ("rent".equals(type) &&
                !TextUtils.isEmpty(priceStr) &&
                !TextUtils.isEmpty(currencyCodeStr) &&
                !TextUtils.isEmpty(durationStr) &&
                !TextUtils.isEmpty(formatStr)) {
            // The catch means a bad price, currency or duration is logged and skipped instead of
            // aborting the whole feed parse.
            try {
                Money price = new Money(priceStr, currencyCodeStr);
                Duration duration = Duration.valueOf(durationStr);
                Uri txUri = TextUtils.isEmpty(txUriStr) ? null : Uri.parse(txUriStr);
                PricingStructure structure = PricingStructure.createRental(duration, price,
                    Util.split(formatStr, ","), txUri);
                // The builder is touched only after every value has parsed, so a failed element
                // adds nothing.
                Video.Builder video = stack.peek(Video.Builder.class);
                video.addPricing(structure);
            } catch (IllegalArgumentException e) {
                L.warn("Unable to parse <media:price> tag", e);
            }
        }
    }
}
