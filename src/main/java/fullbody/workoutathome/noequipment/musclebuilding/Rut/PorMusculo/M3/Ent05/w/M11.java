/*
 * Runs the eleventh timed exercise of the sequence. onCreateView loads the names, description, GIF
 * and video from static fields of M3_5Activity and starts a countdown of timeSerie seconds that
 * updates a label and a progress bar. The timers and the buttons coordinate only through the
 * shared isPaused, isCanceled and timeRemaining fields: setting a flag makes the active timer
 * cancel itself on its next tick, and continuar starts a fresh timer from the stored remainder.
 * When the countdown ends, or on forward skip, P12 replaces this fragment, while skip back shows
 * ExercisePauseFragment11. The "pito" and "voz" preferences gate the whistle and the spoken cues.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent05.M3_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent05.pause.ExercisePauseFragment11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent05.p.P12;

public class M11 extends Fragment{

    /**
     * Seconds per set, taken from timeSerie. It feeds both the initial timer length and the
     * progress divisor, so zero is not usable.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Written by running ticks only, and read by continuar as the starting length of the
     * replacement timer.
     */
    private long timeRemaining = 0;
    String ejercicio,ejercicioNext,desc,gif,video;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Suffix 11 is the current exercise and suffix 12 is the one whose name forward skip and
        // finish announce.
        ejercicio = M3_5Activity.ejercicio11;
        desc = M3_5Activity.desc11;
        gif = M3_5Activity.gif11;
        video = M3_5Activity.video11;
        ejercicioNext = M3_5Activity.ejercicio12;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);


        // Obtén una referencia al GifImageView en tu layout
         gifImageView = view.findViewById(R.id.gifImageView);

        // Usa Glide para cargar y mostrar el GIF
        Glide.with(this).load(gif).into(gifImageView);

        // Final locals captured by the info listener, so the detail screen gets the values held
        // when the view was built.
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        // Seteando valores a imagen informativa
        ImageView infoIcon = (ImageView) view.findViewById(R.id.ejer11);
        // The height of 100 is in pixels, because LayoutParams sizes are pixel values.
        infoIcon.setImageResource(R.drawable.ic_tool_8);
        int tamaniox = 100;
        infoIcon.getLayoutParams().height = tamaniox;

        // Detalle ejercicio
        LinearLayout infoButton = (LinearLayout) view.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The flag halts the countdown at its next tick while the detail screen is in
                // front. Returning does not clear it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        // Initialize sharedPref
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Must be an integer string, or parseInt throws NumberFormatException. For example "40"
        // yields duration 40.
        duration = Integer.parseInt(M3_5Activity.timeSerie);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Lógica para reanudar el contador
                isPaused = false;
                // Cleared first, because a tick that sees either flag set cancels the timer
                // immediately.
                isCanceled = false;


                // Reanudar el contador con el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    // A replacement timer is built from timeRemaining, since the one running
                    // before the pause cancelled itself.
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualiza el contador
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 40 the divisor is 400: 40000 remaining gives 100,
                            // 10000 gives 25, and under 400 gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Keeping the latest running value lets a later continuar resume close
                            // to where the pause happened.
                            timeRemaining = millisUntilFinished;

                        } else {
                            // Cancellation happens here, lazily, one tick after a flag is set.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // Llama al método para finalizar la cuenta regresiva
                        onCountdownFinish();
                    }
                }.start();

                //Play sound
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    // Safe to use here because ttsManager is assigned before onCreateView returns,
                    // which is before any click.
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                //Play sound
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;

            }
        });

        // Skip Backward Button
        ImageView skipBack = (ImageView) view.findViewById(R.id.left);
        skipBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Detener contador anterior
                isPaused = true;
                // Both flags are set so the timer in flight stops on its next tick rather than
                // continuing alongside the new fragment.
                isCanceled = true;

                //Play sound
                if (sharedPref.getBoolean("voz", true)) {
                    // Back speaks the pause string plus the current exercise name, while forward
                    // speaks the next name.
                    String text = getResources().getString(R.string.pausa)+ejercicio;
                    ttsManager.initQueue(text);
                }
                //Ir a pausa anterior
                Fragment fragment_ = new ExercisePauseFragment11();
                loadFragment(fragment_);
            }
        });

        // Skip Forward Button
        ImageView skipFor = (ImageView) view.findViewById(R.id.right);
        skipFor.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Detener contador anterior
                isPaused = true;
                isCanceled = true;

                //Play sound
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa)+ejercicioNext;
                    ttsManager.initQueue(text);
                }
                //Ir a siguiente pausa
                Fragment fragment_ = new P12();
                // Same destination as a finished countdown, P12, but skipping the whistle.
                loadFragment(fragment_);
            }
        });

        // Initial Progress Bar
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The bar is turned upside down so the decreasing progress drains from the other end.
        progressBar.setRotation(180);


        // Capturar Duración
        textView = (TextView) view.findViewById(R.id.timer);

        //Set TTS --> Uso siguiente ejericio
        ttsManager = new TTSManager();
        // Created before the countdown starts, because onCountdownFinish queues speech through it.
        ttsManager.init(getContext());

        // CONTADOR
        new CountDownTimer(duration*1000, 100) {

            // Reads textView and progressBar, so the timer is created only after both are found in
            // the layout.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualiza el contador
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Integer division of long values, then cast to int. For example, 39999
                    // remaining with divisor 400 gives 99.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            public void onFinish() {
                // Llama al método para finalizar la cuenta regresiva
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the GIF. The countdown needs continuar.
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
        // Any interruption pauses the set through the shared flag, so the countdown never runs in
        // the background after onPause.
        isPaused = true;
    }

    /**
     * Called from onFinish of either timer. It needs an attached fragment for getContext,
     * getResources and getActivity.
     */
    private void onCountdownFinish() {
        // Deja el ProgressBar en 0 al final del conteo regresivo
        progressBar.setProgress(0);

        //Play Whistle
        if (sharedPref.getBoolean("pito", true)) {
            // The whistle plays unless "pito" is stored as false, since the lookup defaults to
            // true.
            SoundPool.playWhistle(getContext());
        }
        //Play sound
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa)+ejercicioNext;
            ttsManager.initQueue(text);
        }
        //Ir a siguiente pausa
        Fragment fragment_ = new P12();
        // P12 is the screen that follows this exercise, matching forward skip.
        loadFragment(fragment_);
    }

    public void loadFragment(Fragment fragment_) {
        // getActivity() must be non-null here. The asynchronous commit() also throws
        // IllegalStateException once the activity has saved its state.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment_);
        fragmentTransaction.commit();
    }


}
