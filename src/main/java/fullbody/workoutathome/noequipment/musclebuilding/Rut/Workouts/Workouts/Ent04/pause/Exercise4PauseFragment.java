/*
 * Counts down the rest before the fourth exercise of the Ent04 routine, showing that exercise's
 * title, GIF and step marker, using data read from Ent04Activity's static fields. A 100 ms timer
 * starts when the view is created and stops itself once isPaused or isCanceled is set. The pause
 * and info handlers and onPause set isPaused, the arrows set both flags, and continue clears both
 * and starts a new timer from timeRemaining. Every exit to M3 or M4 goes through loadFragment,
 * which replaces the content area.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent04.pause;

import android.content.Context;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent04.Ent04Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent04.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent04.w.M4;

/**
 * Pause screen shown before the fourth exercise; it counts down the rest time and then opens
 * M4.
 */
public class Exercise4PauseFragment extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds from Ent04Activity.timePause; every progress computation divides by
     * this value times ten.
     */
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name is the third exercise's name, used only when the left arrow is pressed.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicio0Name, ejercicioVideo;
    private boolean isPaused = false;
    /**
     * Raised only by the two arrow handlers and cleared by continue; like isPaused, it makes a
     * ticking timer cancel itself.
     */
    private boolean isCanceled = false;
    /**
     * Updated on each unpaused tick, so a later continue resumes from the last displayed point
     * instead of from the start.
     */
    private long timeRemaining = 0;
    private TTSManager ttsManager = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,container,false);

        // The previous exercise's name comes from exercise 3; the title, description, GIF and
        // video all belong to exercise 4.
        ejercicio0Name  = Ent04Activity.ejercicio03;
        ejercicioName   = Ent04Activity.ejercicio04;
        ejercicioDesc   = Ent04Activity.desc04;
        ejercicioGif    = Ent04Activity.gif04;
        ejercicioVideo  = Ent04Activity.video04;

        TextView titulo = (TextView) root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        String gif = ejercicioGif;
        Glide.with(this).load(gif).into(gifImageView);

        // Highlights the fourth step indicator with a dark red tinted icon and a 100 pixel height,
        // which applies at the first layout.
        ImageView reps_ejer = (ImageView) root.findViewById(R.id.ejer4);
        reps_ejer.setImageResource(R.drawable.ic_ejercicios);
        reps_ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        reps_ejer.getLayoutParams().height = 100;

        // Final copies that the info listener closes over when building the detail Intent.
        final String titu = ejercicioName;
        final String desc = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // The countdown is paused before DetailActCls opens, and the timer is not
                // restarted on return; only the continue button resumes it.
                gifImageView.stopAnimation();
                isPaused = true;
                Context context = getContext();
                Intent intent = new Intent(context, DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException when timePause is not an integer string.
        duration = Integer.parseInt(Ent04Activity.timePause);

        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        // The half-turn rotation makes the shrinking percentage drain toward the opposite end.
        progressBar.setRotation(180);
        textView = (TextView) root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // The speech engine must be initialised before the handlers and the timer call initQueue.
        ttsManager.init(getContext());

        // Converts the seconds to milliseconds for the timer, for example 45 s to 45000 ms.
        long durationInMillis = duration * 1000;

        ImageView pausa = (ImageView)root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // The timer is not cancelled directly here; the flag makes it cancel itself at its
                // next 100 ms tick.
                gifImageView.stopAnimation();
                isPaused = true;
                if(sharedPref.getBoolean("voz",true)) {
                    String entonces = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(entonces);
                }
            }
        });

        ImageView left = (ImageView)root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Both flags are raised so the countdown cannot fire its onFinish navigation after
                // this screen has been replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Going back opens M3, which is the previous exercise screen.
                M3 fragment = new M3();
                loadFragment(fragment);
            }
        });

        ImageView right = (ImageView)root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Ends the pause early, announces the fourth exercise and opens M4.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                M4 fragment = new M4();
                loadFragment(fragment);
            }
        });

        ImageView continuar = (ImageView)root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Announces the resume under the "voz" preference, then restarts the GIF and
                // clears both flags, so the new timer's ticks take effect.
                if(sharedPref.getBoolean("voz",true)) {
                    String entonces = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(entonces);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Begins from the milliseconds saved at the last unpaused tick.
                long l = timeRemaining;
                new CountDownTimer(l, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // % de progreso del timer
                            int check = (int) (millisUntilFinished / (duration * 10));
                            // With duration 45 and 22500 ms remaining, check is 22500 / 450 = 50,
                            // so the bar shows half.
                            progressBar.setProgress(check);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Stop the timer
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The resumed timer's finish opens M4 without the whistle, speech or bar
                        // reset that the first timer plays.
                        M4 fragment = new M4();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // The initial timer runs over the full rest length and starts when the view is created.
        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // % de progreso del timer
                    int check = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(check);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Stop the timer
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the spoken exercise name each depend on their own preference,
                // and both default to on.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The bar is cleared before leaving, since the last tick may not reach zero.
                progressBar.setProgress(0);
                M4 fragment = new M4();
                loadFragment(fragment);
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; a countdown paused earlier resumes only through continue.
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
        // Raising isPaused here stops the countdown on its next tick while the fragment is not in
        // the foreground.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {

        // getActivity must be non-null here, so this only works while the fragment is attached;
        // the new fragment takes over content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
