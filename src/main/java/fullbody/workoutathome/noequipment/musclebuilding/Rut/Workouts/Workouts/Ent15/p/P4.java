/*
 * Shows a timed rest screen for the exercise held in Ent15Activity's ...04 fields, following the
 * same pattern as the ...03 rest screen but leading to M4. It shows the exercise's name and GIF
 * and counts down Ent15Activity.timePause seconds, refreshing a timer label and a progress bar on
 * 100 ms ticks. The pause, info and arrow buttons and onPause set the shared isPaused and
 * isCanceled flags, and any running timer then cancels itself at its next tick. The continue
 * button clears both flags and starts a new timer from timeRemaining. The left arrow loads M3 and
 * the right arrow loads M4; either countdown ending also loads M4.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent15.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent15.w.M4;

public class P4 extends Fragment {

    /**
     * Stored as a field so that the lifecycle methods can control the animation of the view found
     * in onCreateView.
     */
    private GifImageView gifImageView;
    /**
     * ejercicio0Name comes from the ...03 field and is spoken by the left arrow; the rest describe
     * the ...04 exercise shown here.
     */
    String ejercicioDesc,ejercicioGif2,ejercicioVideo2,ejercicioName,ejercicio0Name;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole seconds of rest; onTick divides by duration * 10 to turn remaining milliseconds into
     * progress.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Checked on every tick together with isCanceled; when either is true, the timer that sees it
     * cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons and lowered only by continue.
     */
    private boolean isCanceled = false;
    /**
     * Updated only on ticks that were not paused, so it holds the remaining time at which the last
     * timer stopped.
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



        // These values are copied once from static fields, so Ent15Activity must have filled them
        // before this view is created.
        ejercicio0Name = Ent15Activity.ejercicio03;
        ejercicioName = Ent15Activity.ejercicio04;
        ejercicioDesc = Ent15Activity.desc04;
        ejercicioGif2 = Ent15Activity.gif04;
        ejercicioVideo2 = Ent15Activity.video04;


        TextView textView1 = rootView.findViewById(R.id.titulo);
        textView1.setText(ejercicioName);


        GifImageView gifImageView = rootView.findViewById(R.id.gifImageView);
        this.gifImageView = gifImageView;
        Glide.with(this)
                .load(ejercicioGif2)
                .into(gifImageView);

        ImageView image = rootView.findViewById(R.id.ejer4);


        // The ejer4 icon is tinted dark red, and its height is set to 100 pixels through its
        // LayoutParams.
        image.setImageResource(R.drawable.ic_ejercicios);
        image.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        image.getLayoutParams().height = 100;





        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif2;
        final String video = ejercicioVideo2;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause flag cancels the countdown at its next tick, and it stays cancelled
                // when the user comes back from DetailActCls until continue is pressed.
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

        // Integer.parseInt throws NumberFormatException if timePause is not an integer string;
        // "15", for example, gives a 15000 ms countdown.
        duration =  Integer.parseInt(Ent15Activity.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Flipping the bar by 180 degrees makes it drain from the other side as the progress value
        // drops.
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
                // "voz" defaults to true, so speech is on unless the setting was stored as false.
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

                // Raising both flags makes the running timer cancel itself at its next tick, so it
                // stops touching this screen's views after the switch.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    // Speaks the ...03 exercise name while moving back to M3.
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M3());
            }
        });

        ImageView derecha = rootView.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    // Speaks this screen's exercise name while moving ahead to M4.
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M4());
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
                // The flags must be cleared first, because otherwise the new timer's first tick
                // would cancel it at once.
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
                            // Example with duration 15: at 9000 ms left the label shows 9 and
                            // progress is 9000 / 150 = 60.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // This resumed timer only loads M4 when it finishes; it plays no whistle,
                    // speaks nothing and does not reset the bar.
                    @Override
                    public void onFinish() {
                        // cambiamos de fragment donde estamos
                        loadFragment(new M4());
                    }
                }.start();


            }
        });

        // Create a new CountDownTimer object
        CountDownTimer countDownTimer = new CountDownTimer(countdownTime, 100) {

            // Ticks of the first countdown, which runs from countdownTime at 100 ms steps.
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

                // With "pito" and "voz" at their default of true, the whistle plays and this
                // exercise's name is spoken before the bar is emptied and M4 is loaded.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }


                progressBar.setProgress(0);

                loadFragment(new M4());

            }
        };

        // Started at once, so the countdown begins as soon as the layout is built.
        countDownTimer.start();




        return rootView;
    }



    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF animation resumes here; a countdown stopped earlier needs the continue
        // button.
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
        // Any timer still running cancels itself at its next tick after this flag is set.
        isPaused = true;

    }

    /**
     * Replaces the content of content_main in the host activity; this needs an attached fragment,
     * because getActivity() returns null after detachment.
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
