/*
 * Runs the rest countdown between two exercises of the Time05Act routine. The next exercise's
 * name, description, gif and video come from Time05Act's static fields. onCreateView builds the
 * screen and starts a countdown of timePause seconds that ticks every 100 ms; each tick writes the
 * seconds left to the timer text, the progress bar and the timeRemaining field. The pause, info
 * and skip buttons and onPause do not stop the timer directly: they set isPaused or isCanceled,
 * and the next tick sees the flag and calls cancel(). The resume button starts a fresh countdown
 * from timeRemaining, and each way out goes through loadFragment, which swaps M8 (or M7 going
 * back) into content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent05.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent05.Time05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent05.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent05.w.M8;

/**
 * Rest screen between exercise 7 and exercise 8; it works the same way, counting down
 * Time05Act.timePause seconds before loading M8.
 */
public class HiitPauseAfterFragment extends Fragment {

    private GifImageView gifImageView;
    String ejercicioGif, ejercicioVideo, ejercicioName, ejercicio0Name, ejercicioDesc ;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds, parsed once from Time05Act.timePause and also used as the
     * divisor that turns remaining milliseconds into a progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause and info buttons, by both skip buttons and by onPause; each tick of a
     * running countdown reads it and cancels that countdown when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving for another exercise; the resume button clears it together with
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran, so a resumed countdown carries on from where
     * the paused one stopped rather than from the full duration.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit_pause, container, false);

        // Exercise 7's name is kept only so the back button can announce it; the other fields
        // describe exercise 8, the one this pause leads into.
        ejercicio0Name = Time05Act.ejercicio07;
        ejercicioName = Time05Act.ejercicio08;
        ejercicioDesc = Time05Act.desc08;
        ejercicioGif = Time05Act.gif08;
        ejercicioVideo = Time05Act.video08;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks exercise 8 in the row of exercise icons with a red tint; the height of 100 is in
        // pixels, the unit LayoutParams sizes use.
        ImageView iv = root.findViewById(R.id.ejer8);
        iv.setImageResource(R.drawable.ic_ejercicios);
        iv.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        iv.getLayoutParams().height = 100;

        // Final local copies that the anonymous info listener captures.
        final String titulo2 = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        final LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening the details stops the countdown on its next tick, and returning does not
                // restart it, so the user has to press the resume button.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo2);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);

            }
        });

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not a whole number, before any countdown
        // starts.
        duration = Integer.parseInt(Time05Act.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // Turned half a turn so the bar's fill is drawn from the opposite end.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example a timePause of 30 gives 30000 ms; the product is computed as an int and then
        // widened to long.
        long millisecondsFuture = duration * 1000;


        ImageView pausar = root.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;

                boolean vozOn = sharedPref.getBoolean("voz", true);
                if (vozOn) {
                    String textPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textPause);
                }

            }
        });

        ImageView reiniciar = root.findViewById(R.id.left);
        reiniciar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before leaving so the running countdown cancels itself on its
                // next tick instead of later reaching onFinish and loading M8 over M7.
                isPaused = true;
                isCanceled = true;

                boolean vozOn = sharedPref.getBoolean("voz", true);
                if (vozOn) {
                    String textPause2 = ejercicio0Name;
                    ttsManager.initQueue(textPause2);
                }

                loadFragment(new M7());
            }
        });


        ImageView continuar = root.findViewById(R.id.right);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the running countdown the same way before jumping straight to exercise 8.
                isPaused = true;
                isCanceled = true;

                boolean vozOn = sharedPref.getBoolean("voz", true);
                if (vozOn) {
                    String textPause2 = ejercicioName;
                    ttsManager.initQueue(textPause2);
                }

                loadFragment(new M8());
            }
        });


        ImageView siguiente = root.findViewById(R.id.continuar);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                boolean vozOn = sharedPref.getBoolean("voz", true);
                if (vozOn) {
                    String textSiguiente = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textSiguiente);
                }

                gifImageView.startAnimation();

                // Clearing both flags lets the new countdown's ticks run; the start value is
                // copied from timeRemaining, which this new countdown then keeps overwriting.
                isPaused = false;
                isCanceled = false;

                long timeRemaining2 = timeRemaining;

                // When it ends, this resumed countdown only loads M8; it plays neither the whistle
                // nor the voice that the first countdown plays.
                new CountDownTimer(timeRemaining2, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Whole seconds rounded down, so 4999 ms shows 4; for the bar, with
                            // duration 30, 15000 ms left gives 15000 / 300 = 50, the percentage of
                            // the rest still to go.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualizar la barra de progreso
                            int progres = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progres);
                            timeRemaining = millisUntilFinished;
                        }


                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M8());
                    }

                }.start();

            }
        });




        // The main countdown starts as soon as the view is built; there is no separate start step.
        new CountDownTimer(millisecondsFuture, 100) {
            @Override
            public void onTick(long millisecondsRemaining) {


                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Same arithmetic as the resumed countdown: with duration 20, 7500 ms shows 7
                    // and sets the bar to 7500 / 200 = 37.
                    textView.setText(String.valueOf(millisecondsRemaining / 1000));
                    // Actualizar la barra de progreso
                    int progres = (int) (millisecondsRemaining / (duration * 10));
                    progressBar.setProgress(progres);
                    timeRemaining = millisecondsRemaining;
                }
            }

            @Override
            public void onFinish() {

                // The whistle and voice options both default to on when the preferences have never
                // been saved.
                boolean pitoOn = sharedPref.getBoolean("pito", true);
                if (pitoOn){
                    SoundPool.playWhistle(getContext());
                }

                boolean vozOn = sharedPref.getBoolean("voz", true);
                if (vozOn) {
                    String textSiguiente = ejercicioName;
                    ttsManager.initQueue(textSiguiente);
                }

                // Empties the bar before M8 replaces this screen.
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();


        return root;

    }


    @Override
    public void onStart() {
        super.onStart();
        // The gif animates only while the fragment is started; onStop halts it again.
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
        // Leaving the foreground also halts the countdown, and nothing restarts it automatically,
        // so the rest continues only from the resume button, starting at timeRemaining.
        isPaused = true;
    }


    public void loadFragment(Fragment exFragment) {

        // Replaces whatever fills content_main in the host activity with the given fragment; the
        // transaction is not added to the back stack, so Back does not return to this pause.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, exFragment);
        transaction.commit();

    }


}
