/*
 * Runs one timed stretch of Dia05, using its 07 fields for this exercise and its 08 name as the
 * next one. onCreateView fills the layout, parses Dia05.timeSerie as seconds and starts a
 * countdown that ticks every 100 ms. The timer callbacks, the buttons and onPause share the
 * isPaused and isCanceled flags and timeRemaining. A set flag makes the running timer cancel
 * itself on its next tick, and the continue button starts a new timer from timeRemaining.
 * Finishing or the right arrow swaps in P8, and the left arrow swaps in P7. Speech and the whistle
 * follow the "voz" and "pito" preferences, both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia05.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia05.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia05.p.P8;

/**
 * Lives in the host activity's R.id.content_main container and leaves it through loadFragment,
 * which replaces it with the next screen.
 */
public class ExerciseTimer7Fragment extends Fragment {

    /**
     * Set up only at the end of onCreateView; listeners and timer callbacks that speak run after
     * that point.
     */
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Whole-second length from Dia05.timeSerie; it fixes the first timer's length and the divisor
     * for progress.
     */
    private int duration;
    /**
     * Raised by pause, info, both arrows and onPause; each tick checks it, so the active timer
     * cancels itself within about 100 ms.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows when leaving; continue lowers it with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds at the last unpaused tick, 0 until the first one; the resumed timer
     * starts from it.
     */
    private long timeRemaining = 0;
    /**
     * Filled from static fields of Dia05 whenever the view is created; ejercicio is displayed and
     * spoken, and ejercicioNext is announced when moving on.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //Datos del ejercicio actual y del siguiente tomados de Dia05
        ejercicio = Dia05.ejercicio07;
        desc = Dia05.desc07;
        gif = Dia05.gif07;
        video = Dia05.video07;
        ejercicioNext = Dia05.ejercicio08;

        //Permite identificar los Layout o vistas del fragment_clase_ejercicio
        TextView  Titulo = (TextView) view.findViewById(R.id.titulo);
        String titulo = ejercicio;
        //Le da un valor a el titulo del fragment del ejercicio
        Titulo.setText(titulo);


        //Carga el gif del ejercicio
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide receives the gif reference unchanged; animation control stays with onStart,
        // onStop, onPause and the buttons.
        String ursl = gif;
        Glide.with(this)
                .load(ursl)
                .into(gifImageView);



        // The final copies exist so the anonymous info listener can capture them.
        final LinearLayout info = view.findViewById(R.id.info);
        final String titulo1 = ejercicio;
        final String desc1 = desc;
        final String gif1 = gif;
        final String video1 = video;
        //Resalta el indicador del ejercicio actual
        ImageView myImageView = (ImageView) view.findViewById(R.id.ejer7);
        myImageView.setImageResource(R.drawable.ic_tool_8);
        // Height is set to 100 pixels directly in the icon's existing layout params.
        ViewGroup.LayoutParams params = myImageView.getLayoutParams();
        params.height = 100;
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gif stops and isPaused is set, so the countdown halts while the detail
                // screen is open.
                gifImageView.stopAnimation();
                isPaused = true;
                // The extras are keyed titulo, desc, gif and video, which the receiving code has
                // to match.
                Intent intent = new Intent(getContext(), DetailActCls.class);

                //Para facilitar la lectura en el que vamos a guardar los datos del fragment
                String titulo = titulo1;
                String desc = desc1;
                String gif = gif1;
                String video = video1;

                //Aquí enviamos los datos del fragment desde la página actual al DetailActCls
                intent.putExtra("titulo" , titulo);
                intent.putExtra("desc" , desc);
                intent.putExtra("gif" , gif);
                intent.putExtra("video" , video);

                //Se abre el DetailActCls mediante el startActivity
                startActivity(intent);

            }
        });

        // Supplies the "voz" and "pito" switches, each read again at the moment of use and true
        // when absent.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException for a non-integer timeSerie; "20", for example, gives a 20
        // s stretch.
        duration = Integer.parseInt(Dia05.timeSerie);

        final ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();

                // Change isPaused from true to false so you can continue countdownTimer
                isPaused = false;
                isCanceled = false;
                // For example, if the last tick stored 5100 ms, the resumed timer counts down 5100
                // ms.
                final long newRemaining = timeRemaining;

                //Start the new countDown timer to continue it.
                CountDownTimer newCountDownTimer = new CountDownTimer(newRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Still divides by the full duration, so the bar resumes at the same
                            // fraction it showed when paused.
                            int progress = (int)(millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            //Get the remaining millis so can use it to start the new countDown timer.
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                //Actually start the countDownTimer.
                newCountDownTimer.start();

                // The resume cue is queued after the timer starts, when voice is enabled.
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
            }
        });

        final ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
                // The countdown halts on its next tick, and timeRemaining keeps its last recorded
                // value.
                isPaused = true;
            }
        });

        final ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are raised before the swap, so the running timer cancels on its next
                // tick.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto1 = getResources().getString(R.string.pausa);
                    String texto2 = ejercicio;
                    // The pausa text and the exercise name are concatenated directly.
                    ttsManager.initQueue(texto1 + texto2);
                }
                loadFragment(new P7());
            }
        });

        final ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto1 = getResources().getString(R.string.pausa);
                    String texto2 = ejercicioNext;
                    ttsManager.initQueue(texto1 + texto2);
                }
                loadFragment(new P8());
            }
        });

        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar empty toward the other end.
        progressBar.setRotation(180);
        textView = (TextView)view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, computed as an int then widened, for example 20 becomes 20000.
        final long millisInFuture = duration * 1000;
        final long countDownInterval = 100;
        // Each onCreateView starts one new timer of the full length.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds by truncation: 19990 ms shows 19.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percentage left of duration: with duration 20 the divisor is 200, so 20000
                    // ms gives 100 and 10000 ms gives 50.
                    int progress = (int)(millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    //Get the remaining millis so can use it to start the new countDown timer.
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                onCountdownFinish();
            }
        };

        //Actually start the countDownTimer.
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif only; the countdown resumes only through the continue button.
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
        // Any pause of the fragment halts the countdown on the timer's next tick.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The bar is set to empty regardless of the final tick's value.
        progressBar.setProgress(0);
        // The whistle sounds first, followed by the spoken name of the next exercise.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String texto1 = getResources().getString(R.string.pausa);
            String texto2 = ejercicioNext;
            ttsManager.initQueue(texto1 + texto2);
        }
        // Advances to P8, the same target as the right arrow.
        loadFragment(new P8());

    }
    /**
     * Works only while attached, as getActivity supplies the fragment manager; the transaction
     * skips the back stack.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces whatever content_main holds, this fragment included, with the given one.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit(); }

}
