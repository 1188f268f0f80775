/*
 * Shows the rest countdown before the sixth Ent04 exercise, reading that exercise's name,
 * description, gif and video plus the pause length from static fields of Ent04Act. onCreateView
 * starts a CountDownTimer that refreshes the seconds label and progress bar every 100 ms. At zero
 * it whistles, speaks the name and replaces itself with M6. Buttons and onPause share the isPaused
 * and isCanceled flags, which the running timer checks each tick to cancel itself, while
 * timeRemaining records the last ticked value so continue can start a new timer from it.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.Ent04Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.w.M6;

public class P6 extends Fragment {

    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Built and initialised in onCreateView so every spoken prompt can go through its queue.
     */
    private TTSManager ttsManager = null;
    /**
     * ejercicio0Name holds the entry ending in 05, spoken when the left button returns to M5.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Raised by pause, info, left, right and onPause and lowered only by continue; each tick tests
     * it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining as of the last unpaused tick; 0 until the first tick has run, and the
     * starting point for continue.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Captured once at view creation; later writes to these Ent04Act fields do not reach this
        // fragment.
        ejercicio0Name = Ent04Act.ejercicio05;
        ejercicioName = Ent04Act.ejercicio06;
        ejercicioDesc = Ent04Act.desc06;
        ejercicioGif = Ent04Act.gif06;
        ejercicioVideo = Ent04Act.video06;
        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        
        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        
        // Highlights the ejer6 marker, with the SRC_IN tint colouring only opaque icon pixels and
        // the height given in raw pixels.
        ImageView img6 = v.findViewById(R.id.ejer6);
        img6.setImageResource(R.drawable.ic_ejercicios);
        img6.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        img6.getLayoutParams().height = 100;

        // Final locals so the listener below captures the values as of now.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v1 = ejercicioVideo;
        LinearLayout ejer6 = v.findViewById(R.id.info);
        ejer6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising isPaused makes the countdown cancel on its next tick while the detail
                // screen is shown; continue resumes it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v1);
                startActivity(intent);
            }
        });

        TextView pausa = v.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);
        // Source of the "voz" and "pito" switches, both read with a default of true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Parsed as whole seconds; a non-numeric timePause throws NumberFormatException here,
        // before any view is returned.
        duration = Integer.parseInt(Ent04Act.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // The half-turn makes the bar empty from the opposite edge as progress drops.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Widened from an int product, e.g. a pause of 45 gives 45000 ms.
        long timeMillis = duration*1000;

        ImageView pauseExercise = v.findViewById(R.id.pausa);
        pauseExercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only sets the flag; the timer cancels itself on its next tick, keeping
                // timeRemaining at the shown value.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(message);
                }
            }
        });

        ImageView leftExercise = v.findViewById(R.id.left);
        leftExercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags lets the running countdown cancel itself on its next tick
                // instead of continuing after M5 is shown.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // The previous exercise's name is announced, matching the move back to M5.
                    String message = ejercicio0Name;
                    ttsManager.initQueue(message);
                }
                M5 myFrag = new M5();
                loadFragment(myFrag);
            }
        });

        ImageView rightExercise = v.findViewById(R.id.right);
        rightExercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String message = ejercicioName;
                    ttsManager.initQueue(message);
                }
                // Jumps ahead without the whistle that the timer's natural end plays.
                M6 myFrag = new M6();
                loadFragment(myFrag);
            }
        });

        ImageView continuarExercise = v.findViewById(R.id.continuar);
        continuarExercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new timer is needed because the old one cancelled itself; the flags are
                // cleared first so the new ticks are not rejected.
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(message);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // On finishing, this resumed timer only loads M6, with no whistle or spoken name.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Seconds are floored by integer division, so 1900 ms left shows 1.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps time left to a 100-step value: with duration 45, 9000 ms left
                            // gives 9000 / 450 = 20.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        M6 myFrag = new M6();
                        loadFragment(myFrag);
                    }
                }.start();
            }
        });

        // Create the timer
        new CountDownTimer(timeMillis, 100) {
            // Nothing keeps a reference to this timer, so only this flag test lets the buttons or
            // onPause stop it.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // The whistle and the voice each depend on their own preference, default on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String message = ejercicioName;
                    ttsManager.initQueue(message);
                }
                // Forces the bar to 0 because the final tick can stop it above zero.
                progressBar.setProgress(0);
                M6 myFrag = new M6();
                loadFragment(myFrag);
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif only; the countdown stays stopped after onPause until continue is
        // pressed.
        gifImageView.startAnimation();
    }

    @Override public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // A running timer sees this on its next tick and cancels, freezing the countdown at
        // timeRemaining.
        isPaused = true;
    }

    /**
     * Swaps the host activity's content_main container to the given fragment, which needs this
     * fragment to still be attached for getActivity() to return the activity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }
}
