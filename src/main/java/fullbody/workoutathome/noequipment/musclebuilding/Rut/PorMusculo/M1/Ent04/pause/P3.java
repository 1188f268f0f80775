/*
 * Runs a timed rest screen for the exercise stored as ejercicio03 in M1_4Activity, showing its
 * name and GIF, and moves on to a new M3 when the count reaches its end. A CountDownTimer ticking
 * every 100 ms over timePause seconds writes the remaining seconds, the progress value and
 * timeRemaining while isPaused and isCanceled are both false. Once either flag is set, the timer
 * cancels itself at its next tick. Continuar clears both flags and starts a replacement timer from
 * timeRemaining. Left jumps back to M2 announcing entry 02, and right skips ahead to M3; the "voz"
 * and "pito" preferences gate the spoken and whistle cues.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent04.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent04.M1_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent04.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent04.w.M3;

public class P3 extends Fragment {

    /**
     * ejercicio0Name holds entry 02, spoken only when going back; the other four fields come from
     * entry 03 and describe what this screen shows.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds parsed from timePause; reused as the scale of the progress calculation.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause, info, left and right buttons and by onPause; any live timer checks it each
     * tick and stops itself when it is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only by unpaused ticks, so it holds the remaining time at the moment of pausing and
     * seeds the timer started by continuar.
     */
    private long timeRemaining = 0;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Entry 02 is kept so the back button can speak its name before returning to M2.
        ejercicio0Name = M1_4Activity.ejercicio02;

        ejercicioName = M1_4Activity.ejercicio03;
        ejercicioDesc = M1_4Activity.desc03;
        ejercicioGif = M1_4Activity.gif03;
        ejercicioVideo =  M1_4Activity.video03;

        final TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        final ImageView ejercicios = view.findViewById(R.id.ejer3);
        ejercicios.setImageResource(R.drawable.ic_ejercicios);
        ejercicios.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Colors the ejer3 indicator with color_rojo_dark and sets it 100 pixels tall.
        ejercicios.getLayoutParams().height = 100; // Establecerá la altura específica en píxeles.


        // Captured by the anonymous info listener; the extras carry the values as they were when
        // the view was built.
        String title = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        final LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Viewing the details stops the animation and flags the countdown paused, so it
                // halts on the next tick.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });



        final TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        //region duracion y progreso
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException unless timePause is an integer string, and a zero would
        // make the progress divisor zero.
        duration = Integer.parseInt(M1_4Activity.timePause);

        //region barra de progreso
        progressBar = view.findViewById(R.id.progressBar);
        // Rotation reverses the bar so it empties from the other end as progress drops.
        progressBar.setRotation(180);
        //endregion
        //endregion
        //region id del textview
        textView = view.findViewById(R.id.timer);
        //endregion
        //region tts
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        //endregion


        long miliseg = duration * 1000; // Tiempo en milisegundos


        //region pausar
        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;

                // An unset "voz" preference counts as on.
                if (sharedPref.getBoolean("voz", true)) {
                    String textSn_pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textSn_pausa);
                }
            }
        });
        //endregion
        //region ejercicio anterior
        ImageView left = view.findViewById(R.id.left);
        // Going back flags the timer as paused and cancelled so it stops, then shows a new M2 at
        // once.
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M2());
            }
        });
        //endregion
        //region saltar ejercicio
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the current entry's name, matching the first timer's finish cue, and
                    // skips to M3 immediately.
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M3());
            }
        });
        //endregion
        //region continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String textSn_continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textSn_continuar);
                }

                gifImageView.startAnimation();
                // Clearing the flags first matters: the replacement timer checks them on its very
                // first tick.
                isPaused = false;
                isCanceled = false;

                // Reanudar el temporizador con el tiempo restante
                long milisegundos = timeRemaining;
                // Resumes from the stored remaining time with a new timer; when it ends it loads
                // M3 directly, with no whistle or speech.
                CountDownTimer countDownTimer = new CountDownTimer(milisegundos, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example with duration 20: divisor 200, so 20000 ms maps to 100,
                            // 10000 to 50 and below 200 to 0, a straight fall from 100 to 0.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Calcular el progreso
                            progressBar.setProgress(progress); // Establecer el progreso
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M3());
                    }
                }.start();
            }
        });
        //endregion
        CountDownTimer countDownTimer = new CountDownTimer(miliseg, 100) {
            // The first countdown starts with the view; integer division shows 9999 ms as 9
            // seconds.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Calcular el progreso
                    progressBar.setProgress(progress); // Establecer el progreso
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    cancel();
                }
            }

            // Plays the whistle if "pito" allows and speaks the name if "voz" allows, both on by
            // default, then clears the bar and loads M3.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0); // Reiniciar la barra de progreso
                loadFragment(new M3());
            }
        }.start();

        return  view;
    }



    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes on start; the countdown stays stopped until continuar is pressed.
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
        // Marks the countdown paused whenever the fragment leaves the foreground, so the running
        // timer cancels at its next tick.
        isPaused = true;
    }

    //region cambiar de fragment
    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null here, so this works only while the fragment is attached;
        // the new fragment takes the place of content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
    //endregion
}
