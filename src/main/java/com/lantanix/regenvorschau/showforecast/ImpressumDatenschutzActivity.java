/*
 * Builds one of three legal screens, chosen by the integer "Mode" extra of the launching intent: a
 * menu (0, also used when the extra is absent), an imprint (1) or a privacy statement (2). The
 * menu wires its two buttons to ImpressumClickListener with codes 0 and 1. It shows a
 * consent-revoke button whose visibility depends on the billing state. The two text screens share
 * the rich-text layout and assemble their body with appendStyled, which tags each appended piece
 * with a span so links can be tapped and headings show in bold.
 */
package com.lantanix.regenvorschau.showforecast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lantanix.regenvorschau.R;

import app.regen.ui.SettingsClickListener;
import app.consent.BillingState;
import app.consent.BillingUtils;

public class ImpressumDatenschutzActivity extends Activity {
    public static final int DEFAULT_VALUE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent i = this.getIntent();
        int mode = i.getIntExtra("Mode", 0);
        // Mode values outside 0 to 2 match no case, so no layout is inflated and the activity
        // shows nothing.
        switch (mode) {
            case 0: {
                setContentView(R.layout.activity_impressum_datenschutz);
                this.findViewById(R.id.btnImpressum).setOnClickListener(new ImpressumClickListener(this, this, 0));
                this.findViewById(R.id.btnDatenschutz).setOnClickListener(new ImpressumClickListener(this, this, 1));
                final Button btnRevoke = (Button) findViewById(R.id.btnRevokeConsent);
                // The billing state has to be loaded before the static billingState field is read
                // on the next line; otherwise the check would see whatever value that field held
                // before this screen refreshed it.
                BillingUtils.loadState(this);
                // The revoke-consent button is hidden only while billing is Active and stays
                // visible for every other state.
                btnRevoke.setVisibility(BillingUtils.billingState == BillingState.Active ? View.GONE : View.VISIBLE);
                // The shared SettingsClickListener is given the button itself, the activity and
                // code 2.
                btnRevoke.setOnClickListener(new SettingsClickListener(btnRevoke, this, 2));
                break;
            }
            case 1: {
                setContentView(R.layout.activity_rich_text);
                final TextView head = (TextView) findViewById(R.id.header);
                head.setText("Impressum");

                // The imprint text is built strictly in order, because each appendStyled call
                // takes the builder's current length as the start of its span.
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                spannableStringBuilder.append("Angaben gemäß § 5 TMG:");
                spannableStringBuilder.append("\n\n");
                spannableStringBuilder.append("Max Beispiel");
                spannableStringBuilder.append("\n");
                spannableStringBuilder.append("Musterstr. 1");
                spannableStringBuilder.append("\n");
                spannableStringBuilder.append("12345 Musterstadt");
                spannableStringBuilder.append("\n\n");
                spannableStringBuilder.append("E-Mail: ");
                appendStyled(spannableStringBuilder, "", new URLSpan(""));
                spannableStringBuilder.append("Web: ");
                // The newline is part of the styled text, so the link span also covers the line
                // break.
                appendStyled(spannableStringBuilder, "www.rainapp.example" + "\n", new URLSpan("https://www.rainapp.example"));
                spannableStringBuilder.append("\n");
                spannableStringBuilder.append("Die Vorhersagen werden auf Grundlage von Radarbildern erstellt, die vom Deutschen Wetterdienst (DWD) stammen.");
                spannableStringBuilder.append("\n");


                final TextView rich = (TextView) findViewById(R.id.richText);
                // LinkMovementMethod is what makes taps on URLSpan ranges open their targets;
                // without it the spans would be drawn as links but would not react to touches.
                rich.setMovementMethod(LinkMovementMethod.getInstance());
                // BufferType.SPANNABLE keeps the styling and link spans attached to the text that
                // is displayed.
                rich.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
                break;
            }
            case 2: {
                setContentView(R.layout.activity_rich_text);
                final TextView head = (TextView) findViewById(R.id.header);
                head.setText("Datenschutzerklärung");

                // The view is looked up here, but it is only used once the whole statement has
                // been built below.
                final TextView rich = (TextView) findViewById(R.id.richText);

                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                spannableStringBuilder.append("Sie können die App \"RegenVorschau\" ohne Angabe persönlicher Daten nutzen. Eine Registrierung ist nicht erforderlich. Wenn Sie uns über die Feedback-Funktion eine E-Mail senden, wird Ihre E-Mail-Adresse und je nach Ihren persönlichen E-Mail-Einstellungen Ihr Name und die Nachricht an sich an uns übermittelt. Diese Daten werden nur zur Beantwortung Ihrer Anfrage verwendet und nicht an Dritte weitergegeben.");


                spannableStringBuilder.append("\n\n");
                // Section headings carry their trailing blank line inside the bold span, while the
                // paragraph that follows is appended without a style.
                appendStyled(spannableStringBuilder, "Wofür verwendet die App Berechtigungen?" + "\n\n", new StyleSpan(Typeface.BOLD));

                // Permission labels are bold and run straight into their explanation on the same
                // line, because no newline is appended after them.
                appendStyled(spannableStringBuilder, "Standort-Zugriff während der Nutzung der App: ", new StyleSpan(Typeface.BOLD));
                spannableStringBuilder.append("Ermöglicht es, Wetterdaten für den aktuellen Standort abzurufen. Diese Daten werden nicht personenbezogen verarbeitet. Sie können der Verwendung der Daten durch das Deaktivieren der Ortungsfunktion in Ihrem Gerät widersprechen.");


                spannableStringBuilder.append("\n\n");
                appendStyled(spannableStringBuilder, "Standort-Zugriff im Hintergrund (\"Immer zulassen\"): ", new StyleSpan(Typeface.BOLD));
                spannableStringBuilder.append("Wird nur benötigt, wenn Sie ein RegenVorschau-Widget anlegen mit der Einstellung \"Aktuelle Position\". Ermöglicht es, Wetterdaten für den aktuellen Standort abzurufen und im Widget darzustellen. Diese Daten werden nicht personenbezogen verarbeitet. Sie können der Verwendung der Daten durch das Deaktivieren der Ortungsfunktion in Ihrem Gerät widersprechen bzw. die Berechtigung für den Standort-Zugriff auf \"Nur während der Nutzung der App\" ändern.");


                spannableStringBuilder.append("\n\n");
                appendStyled(spannableStringBuilder, "Was ist eigentlich mit IP-Adressen etc.?" + "\n\n", new StyleSpan(Typeface.BOLD));
                spannableStringBuilder.append("Mit Ihrem Zugriff auf Inhalte der App werden Datum, Uhrzeit, Android-Version, App-Version, Gerätetyp, Standortdaten und Installations-ID unbefristet auf unserem Server gespeichert. Die IP-Adresse wird nicht gespeichert. Eine Auswertung der Daten erfolgt ausschließlich für statistische Zwecke.");

                spannableStringBuilder.append("\n\n");
                spannableStringBuilder.append("Die kostenlose Version der RegenVorschau-App ist werbefinanziert. Der Werbepartner der App ist AdMob Google Inc. Auf die Erhebung personenbezogener Daten durch AdMob Google Inc. haben wir keinerlei Einfluss. Hier gilt die Datenschutzerklärung von Google: ");
                // The visible text and the URLSpan target are the same string, so readers see the
                // address they will open.
                appendStyled(spannableStringBuilder, "https://www.google.com/intl/de/policies/privacy/", new URLSpan("https://www.google.com/intl/de/policies/privacy/"));

                spannableStringBuilder.append("\n\n");
                appendStyled(spannableStringBuilder, "Zur Weitergabe personenbezogener Daten an Dritte" + "\n\n", new StyleSpan(Typeface.BOLD));
                spannableStringBuilder.append("Ihre personenbezogenen Angaben werden nicht an Dritte weitergegeben, wenn Sie dazu nicht ausdrücklich Ihr Einverständnis gegeben haben oder wir zur Herausgabe verpflichtet sind, beispielsweise aufgrund einer gerichtlichen oder behördlichen Anordnung.");

                spannableStringBuilder.append("\n\n");
                spannableStringBuilder.append("Zuletzt aktualisiert: 16.06.2021");


                // As in the imprint case, this is set only after the full text is built, so the
                // embedded link in the statement can be tapped.
                rich.setMovementMethod(LinkMovementMethod.getInstance());
                rich.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
                break;
            }
        }
    }

    /**
     * Appends text and applies one style to exactly the appended range, by recording the length
     * before appending and using the new length as the end. For example, with a builder of length
     * 10 and a five-character text, the span covers 10 to 15; an empty text yields a zero-length
     * span at the current end.
     */
    public static void appendStyled(final SpannableStringBuilder spannableString, final String text, final CharacterStyle style) {
        final int index = spannableString.length();
        spannableString.append(text);
        spannableString.setSpan(style, index, spannableString.length(), 0);
    }
}
