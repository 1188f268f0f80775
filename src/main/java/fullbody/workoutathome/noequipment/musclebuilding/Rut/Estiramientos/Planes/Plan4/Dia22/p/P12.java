/*
 * Shows the rest countdown before exercise 12 of Dia22. It reads the exercise texts, GIF, video
 * and pause length from static fields of Dia22. A countdown updates the seconds label and progress
 * bar and, when it runs out, whistles, speaks the exercise name and replaces this screen with M12.
 * The click handlers, onPause and the timers share isPaused, isCanceled and timeRemaining: setting
 * either flag makes the running timer cancel itself at its next tick, and continue starts a new
 * timer from the last saved remaining time.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.w.M12;

public class P12 extends Fragment
{
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in seconds, parsed from Dia22.timePause; it is also the base of the divisor for
     * the progress value.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name holds the previous exercise's name, which is spoken when the left button goes
     * back to M11.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * Either flag being set makes whichever timer is running cancel itself at its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that was not cancelled, so continue can resume from
     * there; it stays 0 until the first such tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia22.ejercicio11;
        ejercicioName = Dia22.ejercicio12;
        ejercicioDesc = Dia22.desc12;
        ejercicioGif = Dia22.gif12;
        ejercicioVideo = Dia22.video12;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks this exercise's entry with the tinted icon; the height value is in pixels.
        ImageView cardview = view.findViewById(R.id.ejer12);
        cardview.setImageResource(R.drawable.ic_ejercicios);
        cardview.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        cardview.getLayoutParams().height = 100;

        // Final copies, so the anonymous click listener can read them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout layInfo = (LinearLayout) view.findViewById(R.id.info);
        // Opening the details screen pauses the countdown so the rest time does not run out
        // meanwhile; continue resumes it.
        layInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia22.timePause must hold decimal digits, or parseInt throws NumberFormatException and
        // the view is never built.
        duration = Integer.parseInt(Dia22.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn from the opposite side as it empties.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The int product is widened to long only after multiplying; for 30 seconds this gives
        // 30000 ms.
        long duration_millis = duration * 1000;

        ImageView pausaButton = (ImageView) view.findViewById(R.id.pausa);
        // Only sets the flag; the running timer stops itself at its next tick, and timeRemaining
        // keeps the last shown value.
        pausaButton.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
            gifImageView.stopAnimation();
            isPaused = true;

            if(sharedPref.getBoolean("voz", true)) {
                String note = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(note);
            }
        }});

        ImageView leftButton = (ImageView) view.findViewById(R.id.left);
        // Goes back to the previous exercise, M11; isCanceled stops this countdown before the
        // fragment is replaced.
        leftButton.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
            isPaused = true;
            isCanceled = true;

            if(sharedPref.getBoolean("voz", true)) {
                String note = ejercicio0Name;
                ttsManager.initQueue(note);
            }

            M11 nextEx = new M11();
            loadFragment(nextEx);
        }});

        ImageView rightButton = (ImageView) view.findViewById(R.id.right);
        // Skips the rest of the pause and goes straight to M12, announcing this exercise's name.
        rightButton.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
            isPaused = true;
            isCanceled = true;

            if(sharedPref.getBoolean("voz", true)) {
                String note = ejercicioName;
                ttsManager.initQueue(note);
            }

            M12 nextEx = new M12();
            loadFragment(nextEx);
        }});

        ImageView contButton = (ImageView) view.findViewById(R.id.continuar);
        // Resumes by clearing both flags and starting a fresh timer from timeRemaining, because
        // the earlier timer has already cancelled itself.
        contButton.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
            if(sharedPref.getBoolean("voz", true)) {
                String note = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(note);
            }

            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;

            long millisInFuture = timeRemaining;

            // Uses the same tick logic as the first timer, but when it finishes it only loads M12,
            // with no whistle or speech.
            new CountDownTimer(millisInFuture, 100) {
                public void onTick(long millisUntilFinished) {
                    if (isPaused || isCanceled){
                        cancel();
                    } else {
                        // Whole seconds, truncated: 12500 ms shows 12.
                        textView.setText("" + millisUntilFinished / 1000);
                        // With duration 30, duration * 10 is 300, so 30000 ms gives 100 and 15000
                        // ms gives 50; duration must not be 0 here.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }
                }

                public void onFinish() {
                    M12 nextEx = new M12();
                    loadFragment(nextEx);
                }
            }.start();

        }});

        // First countdown over the full pause length, started as soon as the view is built.
        new CountDownTimer(duration_millis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled){
                    cancel();
                } else {
                    textView.setText("" + millisUntilFinished / 1000);
                    // remaining time as a percentage of the pause duration
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Saved on every tick that is not cancelled, so a later continue resumes from
                    // this point.
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // The whistle and the speech each follow their own preference, and each is on when
                // the preference is unset.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)) {
                    String note = ejercicioName;
                    ttsManager.initQueue(note);
                }

                // The last tick may have left a small value showing, so the bar is emptied before
                // leaving.
                progressBar.setProgress(0);

                M12 nextEx = new M12();
                loadFragment(nextEx);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown stays stopped until continue is pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground stops the countdown at its next tick, so the rest time is not
        // used up while away.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main with the given fragment, which ends this pause screen;
     * the callers set isCanceled first or call it from onFinish.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();
    }
}
