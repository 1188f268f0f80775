/*
 * Shows the exercise stored in M5_1Activity's 02 fields as one timed set: onCreateView reads the
 * static title, description, GIF and video values, builds the screen and starts a countdown of
 * timeSerie seconds. Each tick updates the seconds label, the progress bar and timeRemaining. The
 * shared isPaused and isCanceled flags make a running timer cancel itself on its next tick, and
 * continuar starts a fresh timer from timeRemaining. When a countdown ends, onCountdownFinish
 * plays the optional whistle and spoken cue and swaps in ExercisePauseFragment3 through
 * loadFragment, while the arrow buttons swap fragments directly.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent01.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent01.M5_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent01.pause.ExercisePauseFragment2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent01.pause.ExercisePauseFragment3;

/**
 * Timed screen for the exercise stored in M5_1Activity slot 02. It counts down one set, then
 * replaces itself with ExercisePauseFragment3. The left arrow goes to ExercisePauseFragment2 and the right arrow goes to ExercisePauseFragment3.
 */
public class M2 extends Fragment {
    /**
     * Created in onCreateView only after the click listeners are registered; every use comes
     * later, from a click or a timer callback, so it is set by then.
     */
    private TTSManager ttsManager = null;

    /**
     * Set by pausa, info, both arrows and onPause; since no timer reference is kept, each running
     * timer reads this flag on every tick and cancels itself.
     */
    private boolean isPaused = false;

    /**
     * Set only by the two arrow buttons and cleared by continuar; the timers treat it exactly like
     * isPaused.
     */
    private boolean isCanceled = false;

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Milliseconds left as of the last tick that ran, which continuar restarts from; it stays 0
     * until a tick has recorded a value.
     */
    private long timeRemaining = 0;
    /**
     * Set length in seconds from M5_1Activity.timeSerie; it also scales the progress value in
     * every tick.
     */
    private int duration;
    private SharedPreferences sharedPref;
    String desc;
    String video;
    String gif;
    String ejercicio;
    /**
     * Title of the slot 03 exercise, spoken when leaving forward by the right arrow or by the
     * countdown ending.
     */
    String ejercicioNext;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Every view below comes from this shared layout, and the slot values are read from static
        // fields of M5_1Activity, which must already hold them.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        //// -- pasar parametros
        ejercicio = M5_1Activity.ejercicio02;
        desc = M5_1Activity.desc02;
        gif = M5_1Activity.gif02;
        video=M5_1Activity.video02;
        ejercicioNext = M5_1Activity.ejercicio03;
        ////// Obtener views y asignarles los data pasados
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the image named by gif into gifImageView; playback is then started and
        // stopped through the view's own startAnimation and stopAnimation calls.
        Glide.with(this).load(gif).into(gifImageView);

        // Final local copies captured by the info click handler.
        final String title = ejercicio;
        final String descriptionText = desc;
        final String gifUrl =gif;
        final String videoUrl= video;
        // Marks this slot's indicator view, ejer2, with the ic_tool_8 drawable; the height of 100
        // is in pixels and is set on the layout params before the first layout pass.
        final ImageView ejer = view.findViewById(R.id.ejer2);
        ejer.setImageResource(R.drawable.ic_tool_8);
        ejer.getLayoutParams().height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details screen stops the GIF and sets isPaused, so the timer cancels
                // at its next tick; on return onStart restarts the GIF, but counting waits for
                // continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", descriptionText);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });
        ///// LOGICA PARA CONTADOR
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Integer.parseInt throws NumberFormatException unless timeSerie is a decimal integer;
        // "30" gives a 30-second set.
        duration = Integer.parseInt(M5_1Activity.timeSerie);

        /////// -- -- Logica para avanzar y retroceder a la proxima pagina
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resume clears both flags, then builds a new timer that starts from
                // timeRemaining, the value saved by the last tick before the pause.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));
                            // Remaining milliseconds over duration*10 gives the percent left,
                            // truncated: with duration 30, 15000 ms gives 15000/300 = 50, and the
                            // full 30000 gives 100.
                            int progress = (int) ((millisUntilFinished)/((duration)*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                // The spoken cue follows the "voz" preference, which counts as true when unset.
                Boolean sonido = sharedPref.getBoolean("voz", true);
                if (sonido) {
                    String ejercicioTTS = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ejercicioTTS);
                }
            }
        });

        ImageView  pausa= view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause only sets the flag after the cue; the timer stops at its next tick and
                // timeRemaining keeps the last recorded value for continuar.
                gifImageView.stopAnimation();
                Boolean sonido = sharedPref.getBoolean("voz", true);
                if (sonido) {
                    String ejercicioTTS = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ejercicioTTS);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the swap so the running timer cancels at its next tick
                // instead of reaching onCountdownFinish; the cue is the pausa string followed by
                // this exercise's own title.
                isPaused = true; //pausa
                isCanceled = true;
                Boolean sonido = sharedPref.getBoolean("voz", true);
                if (sonido) {
                    String contadorTTS = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(contadorTTS);
                }
                loadFragment(new ExercisePauseFragment2());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as the left arrow, but the cue names the next exercise and the target
                // is ExercisePauseFragment3, the screen the countdown's end also leads to.
                isPaused = true; //pausa
                isCanceled = true;
                Boolean sonido = sharedPref.getBoolean("voz", true);
                if (sonido) {
                    String contadorTTS = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(contadorTTS);
                }
                loadFragment(new ExercisePauseFragment3());
            }
        });

        /////// LOGICA CONTADOR Y TEXTO VOZ

        progressBar = view.findViewById(R.id.progressBar);
        // Turns the bar by 180 degrees, so its filled part is drawn from the opposite end.
        progressBar.setRotation(180);
        // progressBar and textView must be assigned before the timer below starts, because every
        // tick writes to both.
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // First countdown of the full set: duration seconds times 1000 gives the start in
        // milliseconds, so 30 becomes 30000.
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division floors the shown seconds: 14999 ms displays 14.
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));
                    int progress = (int) ((millisUntilFinished)/((duration)*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        // Counting begins while the view is being created, before onStart runs.
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again, including on return from
        // the details screen; the countdown is not resumed here.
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
        // Setting isPaused when the fragment leaves the foreground makes the running timer cancel
        // at its next tick; the user resumes with continuar.
        isPaused = true;
    }
    ////////////-- -- - -- MINI METODOS -- -- --- ----
    private void onCountdownFinish() {
        // The bar is cleared, then the "pito" preference (true when unset) gates the whistle and
        // "voz" gates the spoken pausa plus next title, before ExercisePauseFragment3 replaces
        // this screen.
        progressBar.setProgress(0);
        Boolean sonido = sharedPref.getBoolean("pito", true);
        if (sonido) {
            SoundPool.playWhistle(getContext());
        }
        Boolean voz = sharedPref.getBoolean("voz", true);
        if (voz) {
            String contadorTTS = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(contadorTTS);
        }
        loadFragment(new ExercisePauseFragment3());


    }

    ///// --- - -- METODOS METODOS  - -- - -- --
    public void loadFragment(Fragment fragment) {
        // Replaces whatever fills R.id.content_main in the host activity; this needs the fragment
        // to still be attached, since getActivity() is used directly, and with no back stack entry
        // Back does not return here.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
