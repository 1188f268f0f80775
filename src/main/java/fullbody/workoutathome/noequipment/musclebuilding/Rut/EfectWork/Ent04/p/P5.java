/*
 * Runs the rest countdown shown before the fifth Ent04 exercise, taking that exercise's name,
 * description, gif and video plus the pause length from static fields of Ent04Act. A
 * CountDownTimer started in onCreateView updates the seconds label and progress bar every 100 ms.
 * When it runs out, it whistles, speaks the name and swaps in M5. The buttons and onPause share
 * the isPaused and isCanceled flags, which make a running timer cancel itself on its next tick,
 * while timeRemaining keeps the last ticked value so the continue button can start a fresh timer
 * from there.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.w.M5;

public class P5 extends Fragment {

    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Created and initialised in onCreateView before any listener or timer callback can queue
     * speech through it.
     */
    private TTSManager ttsManager = null;
    /**
     * ejercicio0Name holds the entry ending in 04, which is spoken when the left button goes back
     * to M4.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Set by the pause, info, left and right buttons and by onPause, and cleared only by continue;
     * every tick checks it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; continue restarts from this value, and
     * it stays 0 until a first tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read once when the view is built, so later changes to these Ent04Act fields are not seen
        // by this fragment.
        ejercicio0Name = Ent04Act.ejercicio04;
        ejercicioName = Ent04Act.ejercicio05;
        ejercicioDesc = Ent04Act.desc05;
        ejercicioGif = Ent04Act.gif05;
        ejercicioVideo = Ent04Act.video05;
        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        
        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights the ejer5 marker: SRC_IN tints only the icon's opaque pixels, and the height
        // is set in raw pixels.
        ImageView img5 = v.findViewById(R.id.ejer5);
        img5.setImageResource(R.drawable.ic_ejercicios);
        img5.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        img5.getLayoutParams().height = 100;

        // Final copies let the anonymous listener capture the values as they stand now.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v1 = ejercicioVideo;
        LinearLayout ejer5 = v.findViewById(R.id.info);
        ejer5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stopping here means the countdown cancels on its next tick while the detail
                // screen is open, and the user resumes with continue.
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
        // Holds the "voz" and "pito" switches, each read with a default of true, so an unset key
        // counts as on.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must be a whole number of seconds; a non-numeric value makes Integer.parseInt
        // throw NumberFormatException before the view is returned.
        duration = Integer.parseInt(Ent04Act.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains from the opposite edge as progress falls.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The int product is widened to long, e.g. a pause of 30 gives 30000 ms.
        long timeMillis = duration*1000;

        ImageView pauseExercise = v.findViewById(R.id.pausa);
        pauseExercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only raises the flag; the timer sees it on its next tick and cancels, leaving
                // timeRemaining at the last shown value.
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
                // Both flags make the running countdown cancel itself on its next tick instead of
                // running on after M4 takes over.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // The previous exercise's name is spoken to match the move back to M4.
                    String message = ejercicio0Name;
                    ttsManager.initQueue(message);
                }
                M4 myFrag = new M4();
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
                // Skips the rest of the pause; unlike the timer's own end, no whistle is played.
                M5 myFrag = new M5();
                loadFragment(myFrag);
            }
        });

        ImageView continuarExercise = v.findViewById(R.id.continuar);
        continuarExercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The old timer has already cancelled itself, so a new one is built from
                // timeRemaining, and the flags are cleared first so its ticks pass the check.
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(message);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // This resumed timer's onFinish loads M5 without the whistle or spoken name that
                // the first timer's end gives.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division floors the seconds, so 2900 ms left shows 2.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales to a 100-step value: with duration 30, 15000 ms left gives
                            // 15000 / 300 = 50, starting at 100 and falling toward 0.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        M5 myFrag = new M5();
                        loadFragment(myFrag);
                    }
                }.start();
            }
        });

        // Create the timer
        new CountDownTimer(timeMillis, 100) {
            // No reference to this timer is kept, so the flag check is the only way the buttons
            // and onPause stop it.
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
                // The whistle and the spoken name each follow their own preference, and both
                // default to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String message = ejercicioName;
                    ttsManager.initQueue(message);
                }
                // The last tick can leave the bar above 0, so it is cleared before the swap.
                progressBar.setProgress(0);
                M5 myFrag = new M5();
                loadFragment(myFrag);
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; after onPause the countdown stays stopped until continue is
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
        // Any running timer sees this on its next tick and cancels, so leaving the screen freezes
        // the countdown at timeRemaining.
        isPaused = true;
    }

    /**
     * Replaces whatever fills the host activity's content_main container, and needs the fragment
     * to still be attached so that getActivity() returns the activity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }
}
