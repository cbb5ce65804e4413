/*
 * Plays a 16-frame opening animation on the envelope image, then moves on to the screen the
 * envelope belongs to. onCreateView reads the Envelope from the launching intent before it creates
 * the FrameAnimator, with this activity as the callback. openNextActivity later uses that
 * envelope, so the load has to come first. The envelope id picks either the maintenance screen or
 * the repair screen, and both get the same two extras. The back key is swallowed, so the screen is
 * left through openNextActivity.
 */
package com.jalrario;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.jalrario.bean.Envelope;
import com.jalrario.util.FrameAnimator;

public class EnvelopeAnimationActivity extends BaseActivity implements FrameAnimator.AnimationCallback {

    /**
     * Passed unchanged to FrameAnimator as its third argument.
     */
    private int frameCount = 30;
    private Envelope envelope;
    /**
     * Envelope ids matched in openNextActivity: 1 routes to MaintainProgramActivity and 2 routes
     * to RepairePlanActivity.
     */
    private int maintainEnvelopeId = 1;
    private int repairEnvelopeId = 2;

    private void loadEnvelope(){
        Intent intent = getIntent();
        this.envelope = (Envelope) intent.getSerializableExtra("ENVELOPE_VALUE");
    }

    @Override
    protected void onCreateView(Bundle arg0) {
        setContentView(R.layout.activity_envelope_animation);
        loadEnvelope();
        ImageView imageView = (ImageView) findViewById(R.id.imv_envelope);
        int[] res = {
                R.drawable.messageopen_1,
                R.drawable.messageopen_2,
                R.drawable.messageopen_3,
                R.drawable.messageopen_4,
                R.drawable.messageopen_5,
                R.drawable.messageopen_6,
                R.drawable.messageopen_7,
                R.drawable.messageopen_8,
                R.drawable.messageopen_9,
                R.drawable.messageopen_10,
                R.drawable.messageopen_11,
                R.drawable.messageopen_12,
                R.drawable.messageopen_13,
                R.drawable.messageopen_14,
                R.drawable.messageopen_15,
                R.drawable.messageopen_16,
        };
        new FrameAnimator(imageView, res, frameCount, false, this);
    }

    @Override
    protected void onSNChanged(String sn) {

    }

    @Override
    public void onAnimationEnd() {

    }

    @Override
    public void openNextActivity() {
        Intent intent = null;
        if(envelope.getEnvelopeId() == maintainEnvelopeId){//保养
            intent =  new Intent(this, MaintainProgramActivity.class);
            intent.putExtra("idc", envelope.getEnvelopeIdc());
            intent.putExtra("ENVELOPE_KEY_ID", envelope.getEnvelopeTime());
        }else if(envelope.getEnvelopeId() == repairEnvelopeId){//维修
            intent = new Intent(this, RepairePlanActivity.class);
            intent.putExtra("idc", envelope.getEnvelopeIdc());
            intent.putExtra("ENVELOPE_KEY_ID", envelope.getEnvelopeTime());
        }
        // The next screen fades in with the alpha animations, and finish removes this activity, so
        // going back from there does not return here.
        startActivity(intent);
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        finish();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Consuming the back key-up keeps the superclass from running its default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
