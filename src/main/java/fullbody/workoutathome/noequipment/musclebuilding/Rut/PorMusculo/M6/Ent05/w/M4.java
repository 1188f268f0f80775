/*
 * Shows exercise 04 from M6_5Activity and counts one series of timeSerie seconds from the moment
 * its view is created. When the count ends it plays an optional whistle, may speak the name of
 * exercise 05, and replaces itself with P5. The back button loads P4 and the forward button loads
 * P5, each after setting isPaused and isCanceled so the running timer cancels itself on its next
 * tick. Pause, info and onPause set only isPaused. Continue clears both flags and starts a new
 * timer from timeRemaining, the milliseconds recorded by the last tick.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.M6_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.p.P5;

public class M4 extends Fragment {
    String ejercicio;
    String desc;
    String gif;
    String video;
    /**
     * Name of exercise 05, which is spoken before P5 loads.
     */
    String ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Seconds per series, read once from timeSerie; it must be positive for the progress division
     * to work.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Set up at the end of onCreateView, before any handler that speaks can run.
     */
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the milliseconds from the most recent tick, so continue resumes from there. It is 0
     * until a tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Reads exercise 04's fields, so M6_5Activity must set them before this fragment appears.
        ejercicio = M6_5Activity.ejercicio04;
        desc = M6_5Activity.desc04;
        gif = M6_5Activity.gif04;
        video = M6_5Activity.video04;
        ejercicioNext = M6_5Activity.ejercicio05;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // The info handler sends these copies to DetailActCls.
        String titulo = this.ejercicio;
        String descripcion = this.desc;
        String gifURL = this.gif;
        String videoURL =this.video;

        //Mejor Seleccion de Icono
        ImageView iconImageView = view.findViewById(R.id.ejer4);
        // Marks view ejer4 with ic_tool_8 and sets its height to 100 pixels in the layout params
        // before the first layout.
        iconImageView.setImageResource(R.drawable.ic_tool_8);
        // Ajustar el tamaño del icono
        iconImageView.getLayoutParams().height = 100;


        LinearLayout info = view.findViewById(R.id.info);
        // Details pause the GIF and the timer; the user resumes with continue after returning.
        info.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;


                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifURL);
                intent.putExtra("video", videoURL);
                startActivity(intent);

            }
        });

        // Duración de la serie en segundos
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timeSerie throws here, and 0 would cause a divide by zero in each tick.
        duration = Integer.parseInt(M6_5Activity.timeSerie);

        // Escuchador continuar


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // New timer for the remaining time. For example, 8000 ms left with duration 20
                // resumes at 8 seconds and progress 8000 / 200 = 40.
                final CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Actualizar TimeRemaining

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                // voz defaults to true when the preference was never stored.
                if (sharedPref.getBoolean("voz", true)) {
                    String tts = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(tts);
                }
            }
        });


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String tts = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(tts);
                }

                // The countdown ends at its next tick once this flag is seen.
                isPaused = true;

            }
        });

        ImageView retroceso = view.findViewById(R.id.left);
        retroceso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String tts = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(tts);
                }

                // Back loads P4 and speaks this exercise's own name after the pausa text.
                loadFragment(new P4());


            }
        });

        ImageView adelanto = view.findViewById(R.id.right);
        adelanto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String tts = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(tts);
                }
                // Forward skips the rest of the series and loads P5, the same target as the end of
                // the countdown.
                loadFragment(new P5());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Mirroring the bar makes it drain toward the opposite side as progress goes from 100 to
        // 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Iniciar TTS
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        //Crear el Timer

        // segundos * 1000 = milisegundos
        final CountDownTimer timer = new CountDownTimer(duration * 1000, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Percentage left: millis / (duration * 10). With duration 20, 20000 ms gives
                    // 100 and 5000 ms gives 25.
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        // The series runs immediately; the user does not need to press continue for the first
        // count.
        timer.start();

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
        // Leaving the foreground halts the count at its next tick, with no automatic resume.
        isPaused = true;

    }


    private void onCountdownFinish() {
        // The bar is zeroed here because the final tick may not have reached 0.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String tts = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(tts);
        }

        loadFragment(new P5());
    }

    public void loadFragment(Fragment fragment) {
        // getActivity must be non-null, so this fragment has to be attached. The replace in
        // content_main is committed to run after this call returns.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
