/*
 * Shows a timed rest screen for the exercise held in Ent15Activity's ...03 fields. It shows that
 * exercise's name and GIF, loading the GIF with Glide, and runs a countdown of
 * Ent15Activity.timePause seconds that updates a text timer and a progress bar on 100 ms ticks.
 * The click listeners, the timers and the lifecycle methods share the isPaused, isCanceled and
 * timeRemaining fields. Pause, info, the arrows or onPause set a flag, the running timer cancels
 * itself at its next tick, and the continue button starts a fresh timer from the last saved
 * remaining time. A finished countdown or an arrow press calls loadFragment to put a new M2 or M3
 * into content_main, with whistle and speech gated by the "pito" and "voz" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent15.p;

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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent15.Ent15Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent15.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent15.w.M3;

public class P3 extends Fragment {

    /**
     * Kept in a field so onStart, onStop and onPause can start and stop the animation of the view
     * found in onCreateView.
     */
    private GifImageView gifImageView;
    /**
     * ejercicio0Name is the name from the ...02 field, spoken when the left arrow is pressed; the
     * other fields describe the exercise shown here.
     */
    String ejercicioDesc,ejercicioGif1,ejercicioVideo1,ejercicioName,ejercicio0Name;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds, and also the divisor that scales remaining milliseconds to a
     * progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Every tick of a running timer checks this together with isCanceled and cancels that timer
     * when either is true, so setting it stops the countdown at the next tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the two arrow buttons, always together with isPaused, and cleared again only by
     * the continue button.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved by the last tick that was not paused; the continue button
     * starts its new timer from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,
                container, false);

        // These static fields of Ent15Activity must already hold values when the view is created,
        // because they are copied only once, here.
        ejercicio0Name = Ent15Activity.ejercicio02;
        ejercicioName = Ent15Activity.ejercicio03;
        ejercicioDesc = Ent15Activity.desc03;
        ejercicioGif1 = Ent15Activity.gif03;
        ejercicioVideo1 = Ent15Activity.video03;


        TextView textView1 = rootView.findViewById(R.id.titulo);
        textView1.setText(ejercicioName);


        GifImageView gifImageView = rootView.findViewById(R.id.gifImageView);
        this.gifImageView = gifImageView;
        Glide.with(this)
                .load(ejercicioGif1)
                .into(gifImageView);

        ImageView image = rootView.findViewById(R.id.ejer3);


        // Tints the ejer3 icon dark red and sets its LayoutParams height to 100, a value in pixels
        // rather than dp.
        image.setImageResource(R.drawable.ic_ejercicios);
        image.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        image.getLayoutParams().height = 100;





        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif1;
        final String video = ejercicioVideo1;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting isPaused cancels the countdown at its next tick, and the countdown stays
                // stopped after the detail screen closes, because onStart restarts only the
                // animation; the user must press continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);


            }
        });


        final TextView nombre = rootView.findViewById(R.id.textPausa);
        nombre.setText(R.string.preparate);


        sharedPref =
                PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException for a non-integer string. Example: "10"
        // gives duration 10 and a countdownTime of 10000 ms.
        duration =  Integer.parseInt(Ent15Activity.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it empty from the opposite end as the progress
        // value falls.
        progressBar.setRotation(180f);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        final long countdownTime = duration * 1000;
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // "voz" defaults to true, so speech stays on unless the preference was saved as
                // false.
                if (sharedPref.getBoolean("voz", true)){
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });


        ImageView izquierda = rootView.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are set so that the running timer cancels itself at its next tick
                // instead of going on to update this screen's views.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    // Speaks the ...02 exercise name while the view switches to M2.
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M2());
            }
        });

        ImageView derecha = rootView.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    // Speaks this screen's exercise name while the view switches to M3.
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M3());
            }
        });



        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)){
                    String Weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(Weiter);

                }
                // Both flags are cleared before the new timer starts, because its first onTick
                // would cancel it at once if either were still true; the old timer is never
                // restarted.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example with duration 10: at 7300 ms left the timer shows 7300 /
                            // 1000 = 7 and progress is 7300 / 100 = 73, so progress falls from 100
                            // toward 0 during the rest.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Unlike the first timer, this one only swaps the fragment when it finishes,
                    // with no whistle, no speech and no progress reset.
                    @Override
                    public void onFinish() {
                        // cambiamos de fragment donde estamos
                        loadFragment(new M3());
                    }
                }.start();


            }
        });

        // Create a new CountDownTimer object
        CountDownTimer countDownTimer = new CountDownTimer(countdownTime, 100) {

            // Ticks of the first countdown, which runs the full countdownTime at a 100 ms interval
            // and uses the same pause check as the resumed timer.
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {

                // With both preferences at their default of true, the whistle plays and the
                // exercise name is spoken before the bar is cleared and M3 is loaded.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }


                progressBar.setProgress(0);

                loadFragment(new M3());

            }
        };

        // Started at once, so the rest countdown begins as soon as the view is built.
        countDownTimer.start();




        return rootView;
    }



    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; a countdown stopped by onPause stays stopped until
        // continue is pressed.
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
        // Leaving the foreground flags any running timer, so it cancels itself at its next tick.
        isPaused = true;

    }

    /**
     * Replaces whatever fills content_main in the host activity with the given fragment;
     * getActivity() returns null once the fragment is detached, so this needs an attached
     * fragment.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content container with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
