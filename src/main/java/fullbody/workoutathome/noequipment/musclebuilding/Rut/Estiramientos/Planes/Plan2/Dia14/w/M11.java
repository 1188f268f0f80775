package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia14.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia14.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia14.pause.StretchPauseFragment12;

/**
 * Shows exercise 11 of Dia14 with a countdown, then replaces itself with StretchPauseFragment12.
 * The Left button
 * reopens P11 and the Right button skips ahead to StretchPauseFragment12.
 */
public class M11 extends Fragment {


    private int duration;

    String ejercicio, desc, gif, video, ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left on the running countdown, saved on every tick. The Continue button
     * restarts the timer from this value, so it stays 0 until the first tick.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // Exercise 11 data comes from the static fields of Dia14. ejercicioNext is only used to
        // announce the next exercise.
        ejercicio = Dia14.ejercicio11;
        desc = Dia14.desc11;
        gif = Dia14.gif11;
        video = Dia14.video11;
        ejercicioNext = Dia14.ejercicio12;

        TextView tv = (TextView) view.findViewById(R.id.titulo);
        tv.setText(ejercicio);

        // Encuentra el GifImageView en el diseño
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // Carga el GIF
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        ImageView imageView= (ImageView) view.findViewById(R.id.ejer11);
        imageView.setImageResource(R.drawable.ic_tool_8);
        imageView.getLayoutParams().height = 100; // Altura deseada en píxeles

        //desc
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Detiene la animación del GIF al hacer clic
                gifImageView.stopAnimation();
                // Opening the detail screen sets the pause flag, so the running timer cancels
                // itself on its next tick.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie is parsed as whole seconds. A non-numeric value throws here, and the progress
        // division below needs it to be above zero.
        duration = Integer.parseInt(Dia14.timeSerie);


        ImageView btnStartTimer = (ImageView) view.findViewById(R.id.continuar);
        btnStartTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reanuda la animación del GIF al hacer clic
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;



                // Continue builds a fresh timer from the saved time. The old timer is never
                // resumed, because it cancelled itself once it saw the pause flag.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pause and cancel are only checked on each 100 ms tick, so a stopped
                        // timer can run up to one more interval.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Actualiza el texto del TextView con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualiza la barra de progreso (0-100)
                            int currentProgress = (int) (millisUntilFinished / (duration * 10)); // Divide por 10 para obtener un progreso de 0-100
                            progressBar.setProgress(currentProgress);


                            timeRemaining = millisUntilFinished;
                        }
                    }


                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                 if (sharedPref.getBoolean("voz", true)) {
                     String text = getResources().getString(R.string.sn_weiter);
                     // The speech manager is created further down in onCreateView, before any
                     // click can reach this line.
                     ttsManager.initQueue(text);
                }


            }
        });



        ImageView btnStopTimer = (ImageView) view.findViewById(R.id.pausa);
        btnStopTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Detiene la animación del GIF al hacer clic
                gifImageView.stopAnimation();


                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                // Only the flag is set here. The timer keeps its remaining time, and Continue
                // starts a new timer from it.
                isPaused = true;


            }
        });


        ImageView btnLeftTimer = (ImageView) view.findViewById(R.id.left);
        btnLeftTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Both flags are set so the timer stops for good before this fragment is replaced.
                isCanceled = true;
                String text="";


                if (sharedPref.getBoolean("voz", true)) {
                    text = getResources().getString(R.string.pausa)+ejercicio;
                    ttsManager.initQueue(text);
                }

                Fragment fragment = null;
                // Going back reloads the P screen for this same exercise, which announces its name
                // again.
                fragment = new P11();
                loadFragment(fragment);


            }
        });

        ImageView btnRightTimer = (ImageView) view.findViewById(R.id.right);
        btnRightTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                 isPaused = true;
                isCanceled = true;
                String text="";


                if (sharedPref.getBoolean("voz", true)) {
                    text = getResources().getString(R.string.pausa)+ejercicioNext;
                    ttsManager.initQueue(text);
                }

                Fragment fragment = null;
                fragment = new StretchPauseFragment12();
                loadFragment(fragment);


            }
        });



        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The bar is rotated so it visibly drains in the opposite direction as progress falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is multiplied as an int before it is widened to long.
        long millis = duration*1000;
        // This first timer starts as soon as the view is created, so no button press is needed.
        new CountDownTimer(millis, 100) {      //tiempo total del timer y el intervalo
            @Override
            public void onTick(long millisUntilFinished) {


                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Actualiza el texto del TextView con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualiza la barra de progreso (0-100)
                    int currentProgress = (int) (millisUntilFinished / (duration * 10)); // Divide por 10 para obtener un progreso de 0-100
                    progressBar.setProgress(currentProgress);

                    // Guarda el tiempo restante
                    timeRemaining = millisUntilFinished;
                }

            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reanuda la animación del GIF cuando el Fragmento se vuelve visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detiene la animación del GIF cuando el Fragmento se oculta
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detiene la animación del GIF cuando el Fragmento se pausa
        gifImageView.stopAnimation();
        // Leaving the screen stops the timer at its next tick. Returning does not restart it, so
        // the user must press Continue.
        isPaused = true; // Pausa el temporizador
    }








    /**
     * This runs when the countdown finishes without being cancelled. It plays the whistle and
     * announces the next exercise, each only if its preference allows (both default to on), then
     * moves to StretchPauseFragment12.
     */
    private void onCountdownFinish() {
        // Código a ejecutar cuando la cuenta atrás haya terminado

        // Reiniciar la barra de progreso
        progressBar.setProgress(0);


        //pito
        if (sharedPref.getBoolean("pito", true)) {
             SoundPool.playWhistle(getContext());
        }

        //announce next
        String text="";
        if (sharedPref.getBoolean("voz", true)) {
            text = getResources().getString(R.string.pausa)+ejercicioNext;
            ttsManager.initQueue(text);
        }


        // Ir a siguiente

        Fragment fragment = null;
        fragment = new StretchPauseFragment12();
        loadFragment(fragment);




    }





    //FRAGMENT METODOS DE CARGA
    public void loadFragment(Fragment fragment) {
        // Cargar fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replacing the fragment in content_main destroys this view. The fragment must still be
        // attached for getActivity to return the activity.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
