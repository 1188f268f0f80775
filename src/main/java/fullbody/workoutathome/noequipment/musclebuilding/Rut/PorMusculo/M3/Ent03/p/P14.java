/*
 * Shows the rest countdown that comes before exercise 15 of the M3_3Activity routine, reading the
 * exercise texts and the pause length from that activity's static fields. onCreateView builds the
 * screen and starts a countdown that, once it runs out, plays a whistle, speaks the next exercise
 * name and swaps in M15. The timers and the button listeners share isPaused, isCanceled and
 * timeRemaining. Any pause or navigation sets the flags, so the running timer cancels itself on
 * its next tick. The continue button starts a fresh timer from the last saved timeRemaining, and
 * the left and right buttons jump straight to M14 or M15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.M3_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.w.M14;

public class P14 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;
    private GifImageView gifImageView;
    private boolean isPaused = false, isCanceled=false;
    private long timeRemaining=0;

    public P14() {
        // Constructor vacío
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = M3_3Activity.ejercicio13;
        ejercicioName = M3_3Activity.ejercicio14;
        ejercicioDesc = M3_3Activity.desc14;
        ejercicioGif = M3_3Activity.gif14;
        ejercicioVideo = M3_3Activity.video14;

        TextView titleText= rootView.findViewById(R.id.titulo);
        titleText.setText(ejercicioName);

        gifImageView= rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        // Acceder a los recursos usando el contexto del Fragment
        ImageView circulo = rootView.findViewById(R.id.ejer14);
        circulo.setImageResource(R.drawable.ic_ejercicios);
        // Obtener el drawable y el dark color
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        circulo.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        // Cambiar la altura del circulo
        ViewGroup.LayoutParams layoutParams = circulo.getLayoutParams();
        int nuevoTamano = 100;
        layoutParams.height = nuevoTamano;


        final String titu=ejercicioName;
        final String des=ejercicioDesc;
        final String g=ejercicioGif;
        final String v=ejercicioVideo;
        LinearLayout lin=rootView.findViewById(R.id.info);
        lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView timerText=rootView.findViewById(R.id.textPausa);
        timerText.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        duration = Integer.parseInt(M3_3Activity.timePause);


        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        //sonido
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long durationMillis = duration * 1000;

        // Encuentra el botón por su ID (puedes usar setOnClickListener)
        ImageView boton = rootView.findViewById(R.id.pausa);

        // Establece un OnClickListener
        boton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Este método se llama cuando se hace clic en el botón

                // Acción a realizar al hacer clic en el botón
                gifImageView.stopAnimation();
                isPaused = true;

                //sonido
                if(sharedPref.getBoolean("voz", true)) {
                    String pause=getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });
        ImageView boton1 = rootView.findViewById(R.id.left);

        // Establece un OnClickListener
        boton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                //sonido
                if(sharedPref.getBoolean("voz", true)) {
                    String paso=ejercicio0Name;
                    ttsManager.initQueue(paso);
                }
                loadFragment(new M13());
            }
        });

        ImageView boton2 = rootView.findViewById(R.id.right);

        // Establece un OnClickListener
        boton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                //sonido
                if(sharedPref.getBoolean("voz", true)) {
                    String paso=ejercicioName;
                    ttsManager.initQueue(paso);
                }
                loadFragment(new M14());
            }
        });

        ImageView boton3 = rootView.findViewById(R.id.continuar);
        // Establece un OnClickListener
        boton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //sonido
                if(sharedPref.getBoolean("voz", true)) {
                    String w=getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(w);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long tiemporestante=timeRemaining;
                new CountDownTimer(tiemporestante, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Lógica que se ejecuta en cada "tick" (cada 100 ms en este ejemplo)
                            // Por ejemplo, actualiza la interfaz de usuario con el tiempo restante.
                            long secondsUntilFinished = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(secondsUntilFinished));
                            int timeRest = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(timeRest);
                            timeRemaining=millisUntilFinished;
                        }
                        else{
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M14());
                    }
                }.start();

            }
        });




        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Lógica que se ejecuta en cada "tick" (cada 100 ms en este ejemplo)
                    // Por ejemplo, actualiza la interfaz de usuario con el tiempo restante.

                    long secondsUntilFinished = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(secondsUntilFinished));
                    int timeRest = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(timeRest);
                    timeRemaining=millisUntilFinished;
                }
                else{
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Lógica que se ejecuta cuando el temporizador ha terminado



                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                // Utilizar TTSManager para leer textos en cola
                if(sharedPref.getBoolean("voz", true)) {
                    String paso=ejercicioName;
                    ttsManager.initQueue(paso);
                }
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        }.start();

        return rootView;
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
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
