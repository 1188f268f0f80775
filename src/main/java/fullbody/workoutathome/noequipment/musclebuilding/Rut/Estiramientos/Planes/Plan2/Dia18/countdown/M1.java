package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.countdown;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.pause.P2;

/**
 * First exercise screen of the Dia18 routine: runs a countdown of Dia18.timeSerie seconds and then
 * swaps in P2.
 */
public class M1 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Each timer reads these flags on every tick and cancels itself when either is set, so pause
     * and skip work by setting a flag, not by holding the timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated each tick with the milliseconds left; continuing starts a new timer from this value.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;
    String ejercicio, desc, gif, video, ejercicioNext;


    public M1() {
    }//M1

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Only the first exercise is shown here; ejercicioNext is read aloud when moving on to the
        // next screen.
        ejercicio = Dia18.ejercicio01;
        desc = Dia18.desc01;
        gif = Dia18.gif01;
        video = Dia18.video01;
        ejercicioNext = Dia18.ejercicio02;


        TextView textViewTitulo = v.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicio);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Copied into final locals so the click listener can capture them.
        final String titleText = ejercicio;
        final String descText = desc;
        final String gifPath = gif;
        final String videoPath = video;

        ImageView ejer1Image = v.findViewById(R.id.ejer1);
        ejer1Image.setImageResource(R.drawable.ic_tool_8);
        ejer1Image.getLayoutParams().height = 100;
        ejer1Image.getLayoutParams().height = 100;

        LinearLayout layoutInfoEj = v.findViewById(R.id.info);
        layoutInfoEj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the timer; the user has to press continue to
                // resume it.
                isPaused = true;

                Intent goClasesAct = new Intent(getContext(), DetailActCls.class);
                goClasesAct.putExtra("titulo", titleText);
                goClasesAct.putExtra("desc", descText);
                goClasesAct.putExtra("gif", gifPath);
                goClasesAct.putExtra("video", videoPath);
                startActivity(goClasesAct);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia18.timeSerie must be a whole number of seconds; anything else throws
        // NumberFormatException and the view is never built.
        duration = Integer.parseInt(Dia18.timeSerie);

        ImageView buttonContinue = v.findViewById(R.id.continuar);
        buttonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resuming before any tick has happened gives 0, and the new timer finishes at
                // once.
                long timeRemainingMillis = timeRemaining;
                CountDownTimer timer = new CountDownTimer(timeRemainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The bar runs 0 to 100 when its max is 100: for 30 s, 15000 ms / (30
                            // * 10) = 50. A duration of 0 would divide by zero here.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Acción cuando el temporizador ha finalizado
                        onCountdownFinish();
                    }
                };

                timer.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String textoBoton = getResources().getString(R.string.sn_weiter);
                    // ttsManager is created further down in onCreateView; this works only because
                    // clicks come after the view is returned.
                    ttsManager.initQueue(textoBoton);
                }

            }
        });

        ImageView buttonPausa = v.findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String textoBoton = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoBoton);
                }

                isPaused = true;
            }
        });


        ImageView btnLeft = v.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String textoBoton = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoBoton);
                }

                isPaused = true;

            }
        });


        ImageView btnRight = v.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are set so the running timer cancels on its next tick and cannot also
                // call onCountdownFinish and load P2 again.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textoBtnPausa = getResources().getString(R.string.pausa);
                    String load = ejercicioNext;
                    ttsManager.initQueue(textoBtnPausa + load);
                }
                loadFragment(new P2());
            }
        });


        // Configurar la barra de progreso
        progressBar = v.findViewById(R.id.progressBar);
        // Rotating by 180 makes the bar empty in the other direction as the progress drops.
        progressBar.setRotation(180);

        // Configurar el TextView de tiempo
        textView = v.findViewById(R.id.timer);

        //Voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar el temporizador de cuenta atrás
        long timeRemainingMillis = duration * 1000;
        CountDownTimer timer = new CountDownTimer(timeRemainingMillis, 100) {
            @Override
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

            @Override
            public void onFinish() {
                // Acción cuando el temporizador ha finalizado
                onCountdownFinish();
            }
        };

        // The timer starts as soon as the view is created, before onStart.
        timer.start();

        return v;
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
        // Detener la animación y pausar el temporizador
        gifImageView.stopAnimation();
        // Setting the flag cancels the timer on its next tick; it restarts only through the
        // continue button.
        isPaused = true;
    }


    /**
     * Runs on timer completion only; skipping with the right button does its own speech and
     * loading of P2 instead.
     */
    private void onCountdownFinish() {
        // Acción cuando el temporizador ha finalizado
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String textoBtnPausa = getResources().getString(R.string.pausa);
            String load = ejercicioNext;
            ttsManager.initQueue(textoBtnPausa + load);
        }
        loadFragment(new P2());
    }

    public void loadFragment(Fragment fragment) {
        // getActivity returns null once the fragment is detached, so a finish that arrives after
        // leaving would crash here.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }


}
