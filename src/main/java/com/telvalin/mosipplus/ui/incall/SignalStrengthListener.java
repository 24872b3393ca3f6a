/*
 * Listens for GSM signal strength changes and shows a Good, Average or Weak label on the in-call
 * card in green, blue or red. The same label is also written to the static signalQuality field of
 * InCallCard, which is shared across cards.
 */
package com.telvalin.mosipplus.ui.incall;

import android.graphics.Color;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

class SignalStrengthListener extends PhoneStateListener {
    final InCallCard card;
    /**
     * Holds the last reported GSM strength; it starts at 0 before any update.
     */
    public int signalStrength = 0;

    SignalStrengthListener(InCallCard card){
        this.card = card;
    }

    public void onSignalStrengthsChanged(SignalStrength signalStr)
    {
        super.onSignalStrengthsChanged(signalStr);
        // Branches are >30 Good, 21–30 Average and ≤20 Weak, so on the 0–31 scale only 31 counts
        // as Good. 99, the radio's "unknown", falls into none of them and changes nothing.
        signalStrength = signalStr.getGsmSignalStrength();

        // For example, 31 shows Good in green, 25 shows Average in blue and 12 shows Weak in red.
        if (signalStrength>30 && signalStrength != 99){
            card.signalStrengthText.setText("  Signal Str : Good      ");
            card.signalStrengthText.setTextColor(Color.GREEN);
            InCallCard.signalQuality = "Good";
        }

        else if(signalStrength>20 && signalStrength<=30)
        {
            card.signalStrengthText.setText("  Signal Str : Average         ");
            card.signalStrengthText.setTextColor(Color.BLUE);
            InCallCard.signalQuality = "Average";
        }
        else if(signalStrength<=20)
        {
            card.signalStrengthText.setText("  Signal Str : Weak        ");
            card.signalStrengthText.setTextColor(Color.RED);
            InCallCard.signalQuality = "Weak";
        }
    }
}
