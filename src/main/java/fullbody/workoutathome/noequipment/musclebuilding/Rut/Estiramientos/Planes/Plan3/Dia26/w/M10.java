/*
 * Runs one timed exercise screen for entry 10 of Dia26's static exercise data. onCreateView reads
 * the exercise fields, wires the buttons and starts a countdown of Dia26.timeSerie seconds. The
 * countdown, the buttons and onPause share the isPaused, isCanceled and timeRemaining fields.
 * Pausing lets the running timer call cancel() on its next tick, and continuing starts a fresh
 * timer from the stored remainder. When the countdown ends, or the left or right button is
 * pressed, the fragment may speak a prompt and then swaps itself for a new P10 or P11 through
 * loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia26.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia26.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia26.p.P11;

public class M10 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause and info buttons, by onPause and by the left and right buttons, and cleared
     * only by continue; every tick checks it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false; // Variable de seguimiento de cancelación
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante en milisegundos

    private GifImageView gifImageView;

    private SharedPreferences sharedPref;// para sonidos y voz

    /**
     * Copied from Dia26's static slots 10 and 11 in onCreateView; ejercicioNext is the name spoken
     * when moving forward.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);





        // Slot 10 is this screen's exercise and slot 11 the following one; another screen in this
        // series would change only these indices and the P classes it loads.
        ejercicio=Dia26.ejercicio10;
        desc=Dia26.desc10;
        gif=Dia26.gif10;
        video=Dia26.video10;
        ejercicioNext=Dia26.ejercicio11;
        TextView tituloEjer = view.findViewById(R.id.titulo);
        tituloEjer.setText(ejercicio);


        //GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);



        // Effectively final local copies, so the info listener can capture the values read at
        // creation time.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v= video;
        ImageView imgEjer= view.findViewById(R.id.ejer10);
        imgEjer.setImageResource(R.drawable.ic_tool_8);
        // Layout params heights are in pixels, so the icon becomes 100 px tall at the next layout
        // pass.
        imgEjer.getLayoutParams().height=100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the detail screen also pauses the countdown, which stays paused until
                // continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                ///// apareser la activity
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc",des);
                i.putExtra("gif",g);
                i.putExtra("video",v);
                startActivity(i);
            }
        });




        //aqui aceso a mis sharedpreferences de ajuestes de la appp para sonidos y voz
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener la duración de la serie
        duration = Integer.parseInt(Dia26.timeSerie);


        ImageView btn_cont= view.findViewById(R.id.continuar);
        btn_cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Continue clears both flags before building the new timer; otherwise the new
                // timer's first tick would see them set and cancel at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Restablecer la variable de cancelación al presionar continuar

                // Iniciar el CountDownTimer con el tiempo restante almacenado
                long timer = timeRemaining;
                // Restarts from timeRemaining, the last value a live tick stored, so the count
                // resumes where the paused timer stopped.
                new CountDownTimer(timer,100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The tick body runs only while neither flag is set, so one check covers
                        // pause, info, onPause and navigation.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualizar la barra de progreso
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Almacenar el tiempo restante en milisegundos
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The timer is dropped here rather than resumed, which is why continue
                            // always creates a new one.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The "voz" preference defaults to true when it has never been saved, so prompts
                // are spoken by default.
                if(sharedPref.getBoolean("voz",true)){

                    String txt = getResources().getString(R.string.sn_weiter);


                    ttsManager.initQueue(txt);
                }
            }
        });

        ImageView btn_pausa= view.findViewById(R.id.pausa);
        btn_pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only sets the flag; the timer notices it on its next 100 ms tick, and
                // timeRemaining keeps the value stored on the last live tick.
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz",true)){

                    String txt = getResources().getString(R.string.sn_pause);


                    ttsManager.initQueue(txt);
                }
                isPaused = true;
            }
        });

        ImageView btnLeft= view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //detener el tiempo
                isPaused = true; // Detener el temporizador
                // isCanceled is set as well as isPaused so the old timer calls cancel() on its
                // next tick after this fragment is replaced.
                isCanceled = true; // Marcar como cancelado para evitar trabajo innecesario

                if(sharedPref.getBoolean("voz",true)){

                    String txt = getResources().getString(R.string.pausa);

                    String ejercicioPause=""+ ejercicio;
                    // Speaks the pause prompt followed by the current exercise name, because left
                    // goes to P10 rather than forward.
                    ttsManager.initQueue(txt+ejercicioPause);
                }


                P10 pauseFrag = new P10();// crea una instancia de pausefrag
                loadFragment(pauseFrag);
            }
        });

        ImageView btnRight= view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //detener el tiempo
                isPaused = true; // Detener el temporizador
                isCanceled = true; // Marcar como cancelado para evitar trabajo innecesario
                if(sharedPref.getBoolean("voz",true)){

                    String txt = getResources().getString(R.string.pausa);

                    String ejercicioPause=""+ ejercicioNext;

                    ttsManager.initQueue(txt+ejercicioPause);
                }

                // Right uses the same path as a finished countdown: it announces ejercicioNext and
                // loads P11.
                P11 pauseFrag = new P11();// crea una instancia de pausefrag
                loadFragment(pauseFrag);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn mirrored as it empties.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);




        // Crear el TTSManager y llamar al método init
        ttsManager = new TTSManager();
        // ttsManager is created here, after the listeners are attached but before any click can
        // run, so the button handlers find it set.
        ttsManager.init(getContext());

        // Iniciar un CountDownTimer
        long timer = duration * 1000;
        // timeSerie must parse to a positive whole number of seconds, or parseInt throws. Example:
        // "30" gives 30000 ms, ticking every 100 ms.
        new CountDownTimer(timer,100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 14950 ms remaining shows as 14.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualizar la barra de progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Dividing by duration*10 scales the remainder to 0 to 100 over the full
                    // series. With duration 30 and 14950 ms left, 14950 / 300 gives 49.
                    progressBar.setProgress(progress);
                    // Almacenar el tiempo restante en milisegundos
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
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
        // The GIF plays only while the fragment is started; onStop and onPause stop it again.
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
        // Leaving the foreground pauses the countdown too, and nothing restarts it until the user
        // presses continue.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Called from onFinish of either timer. It empties the bar, plays a whistle if "pito" allows
     * (default true), announces the next exercise and moves to P11.
     */
    private void onCountdownFinish() {
        // Establecer la barra de progreso en 0
        progressBar.setProgress(0);

        if(sharedPref.getBoolean("pito",true)){
            // Tocar el sonido del silbato
            SoundPool.playWhistle(getContext());
        }






        if(sharedPref.getBoolean("voz",true)){

            String txt = getResources().getString(R.string.pausa);

            String ejercicioPause=""+ ejercicioNext;

            ttsManager.initQueue(txt+ejercicioPause);
        }

        P11 pauseFrag = new P11();// crea una instancia de pausefrag

        // Replacement happens last, after the sound and speech requests have been queued.
        loadFragment(pauseFrag);

    }



    /**
     * Needs the fragment to be attached, since getActivity() supplies the fragment manager. The
     * transaction swaps whatever is in R.id.content_main, and commit schedules it rather than
     * running it at once.
     */
    public void loadFragment(Fragment fragment){

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();

    }
}
