/*
 * Counts down the rest before the second exercise, showing its title and GIF, and loads M2 into
 * content_main when the time runs out. One pair of booleans, isPaused and isCanceled, is shared by
 * the handlers, the lifecycle callbacks and every countdown. Setting either one makes the active
 * countdown cancel itself on its next tick, and timeRemaining records where it stopped. Resuming
 * starts a new countdown from that stored value; skipping back or forward sets both flags before
 * swapping in the neighbouring fragment. The rest length comes from Hiit05Act.timePause, and the
 * "voz" and "pito" preferences, which default to true, control speech and the whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent05.pause;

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
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent05.Hiit05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent05.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent05.w.M2;

/**
 * Countdown shown before exercise 02; same flow as the other pause screens, with
 * M1 behind it and M2 ahead.
 */
public class RestFragment2 extends Fragment {

    /**
     * These are filled from Hiit05Act in onCreateView: exercise 02's name, description, GIF and
     * video, plus exercise 01's name for the left-skip announcement.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private TextView textView;
    private ProgressBar progressBar;

    private GifImageView gifImageView;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Rest length in seconds; it feeds both the timer length and the progress divisor, so it needs
     * to be positive.
     */
    private int duration;

    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * The last remaining time in ms recorded by an unpaused tick; it stays 0 until the first tick
     * runs.
     */
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_clase_ejercicio_hiit_pause,
                container,
                false);


        ejercicio0Name = Hiit05Act.ejercicio01;
        ejercicioName = Hiit05Act.ejercicio02;
        ejercicioDesc = Hiit05Act.desc02;
        ejercicioGif = Hiit05Act.gif02;
        ejercicioVideo = Hiit05Act.video02;

        final TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = view.findViewById(R.id.ejer2);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height of 100 is in pixels; the ejer2 icon is tinted dark red with SRC_IN, which
        // keeps its outline and replaces its colours.
        imageView.getLayoutParams().height = 100;

        final String title = ejercicioName;
        final String description = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        final LinearLayout detalles = view.findViewById(R.id.info);

        // The detail screen receives the exercise data as the extras "titulo", "desc", "gif" and
        // "video"; the countdown is paused and is not restarted on return.
        detalles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);

            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause does not parse as an integer.
        duration = Integer.parseInt(Hiit05Act.timePause);


        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed as an int before widening to long; a 20-second pause gives 20000
        // ms.
        long timeInMilliseconds = duration * 1000;

        //pause
        ImageView pause = view.findViewById(R.id.pausa);

        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // The flag is the only thing pause changes; the countdown notices it on its next
                // tick and cancels, so timeRemaining stays at the last unpaused value.
                isPaused = true;
                if (sharedPref.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

            }
        });

        //skip left
        ImageView izquierda = view.findViewById(R.id.left);

        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are raised so that any countdown still running cancels at its next
                // tick, rather than finishing and loading M2 after M1 is shown.
                isPaused=true;
                isCanceled=true;
                if (sharedPref.getBoolean("voz",true)){
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);}

                loadFragment(new M1());

            }
        });

        //skip right
        ImageView derecha = view.findViewById(R.id.right);

        // Skipping forward speaks exercise 02's name and then shows M2 immediately.
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused=true;
                isCanceled=true;
                if (sharedPref.getBoolean("voz",true)){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);}

                loadFragment(new M2());

            }
        });


        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);}
                // The flags must be cleared before the new countdown starts, or its first tick
                // would cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long totalTime = timeRemaining;
                // The old countdown cancelled itself when paused, so resuming builds a new one
                // over the stored timeRemaining with the same 100 ms tick.
                new CountDownTimer(totalTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the remaining fraction scaled to 100: with a duration of
                            // 20, 20000 / 200 = 100 at the start and 5000 / 200 = 25 with five
                            // seconds left.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // A resumed countdown only loads M2 when it ends; this path plays no whistle
                    // or voice.
                    public void onFinish() {

                        loadFragment(new M2());
                    }
                }.start();
            }
        });


        // The first countdown starts before onCreateView returns the view.
        new CountDownTimer(timeInMilliseconds, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // On a natural finish, the whistle and the spoken name of exercise 02 play before
                // the bar is zeroed and M2 replaces this screen.
                if (sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());}
                if (sharedPref.getBoolean("voz",true)){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);}
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Backgrounding the app or covering the fragment pauses the countdown, and it stays paused
        // until continue is pressed.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main through the host activity's support fragment
     * manager; this needs the fragment to be attached, since getActivity() returns null otherwise.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
