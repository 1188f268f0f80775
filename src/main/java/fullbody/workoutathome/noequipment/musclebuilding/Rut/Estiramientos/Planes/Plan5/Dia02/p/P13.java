package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia02.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia02.w.M13;

/**
 * Rest screen shown before exercise 13 of this day: counts down the pause time, then replaces
 * itself with M13; left goes back to M12, right skips ahead to M13.
 */
public class P13 extends Fragment {
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private int duration;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia02.ejercicio12; //para el boton de "anterior"
        ejercicioName = Dia02.ejercicio13;
        ejercicioDesc = Dia02.desc13;
        ejercicioGif = Dia02.gif13;
        ejercicioVideo = Dia02.video13;

        TextView name = v.findViewById(R.id.titulo);
        name.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //marca el ejercicio actual en el indicador
        final ImageView img = v.findViewById(R.id.ejer13);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Enlarges the marker for this position in the indicator, in pixels, so the current
        // exercise stands out.
        img.getLayoutParams().height = 100;

        //para mandar al detalle del ejercicio
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout linearLayout = v.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation(); //pausamos la animacion para que no siga en el background
                // Stops the countdown while the detail screen is open; the continue button is the
                // way to start it again.
                isPaused = true; //pausamos el contador
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        //cambiamos el texto de "Pausa" por "Prepárate"
        TextView pausa;
        pausa = v.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        //# Usamos la info de Preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Pause length in whole seconds; a non-numeric value throws here, and zero makes the
        // progress division fail on the first tick.
        duration = Integer.parseInt(Dia02.timePause); //para la duracion
        progressBar = v.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        //inicia el TTS Manager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Pause length in milliseconds; both the countdown and the progress formula expect this
        // base of seconds times 1000.
        final long totalTime = duration * 1000;

        //boton Pausa de esta pantalla
        ImageView imageView = v.findViewById(R.id.pausa);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                //recuerda colocar "true" para Settings de Voz
                if (sharedPref.getBoolean("voz", true)) {
                    String sentence = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sentence);
                }

            }
        });

        //boton anterior de esta pantalla
        ImageView imageView1 = v.findViewById(R.id.left);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so any running timer cancels itself on its next tick instead
                // of replacing the new fragment later.
                isPaused = true;
                isCanceled = true;

                //recuerda colocar "true" para Settings de Voz
                if (sharedPref.getBoolean("voz", true)) {
                    String sentence = ejercicio0Name;
                    ttsManager.initQueue(sentence);
                }

                //ira al fragmento anterior
                Fragment fragment = new M12();
                loadFragment(fragment);
            }
        });

        //boton siguiente de esta pantalla
        ImageView imageView2 = v.findViewById(R.id.right);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                //recuerda colocar "true" para Settings de Voz
                if (sharedPref.getBoolean("voz", true)) {
                    String sentence = ejercicioName;
                    ttsManager.initQueue(sentence);
                }

                //ira al fragmento siguiente
                Fragment fragment = new M13();
                loadFragment(fragment);
            }

        });

        //boton de play o continuar de esta pantalla
        ImageView imageView3 = v.findViewById(R.id.continuar);
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //recuerda colocar "true" para Settings de Voz
                if (sharedPref.getBoolean("voz", true)) {
                    String sentence = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sentence);
                }

                gifImageView.startAnimation(); //reanudamos la animacion
                isPaused = false; //en esta linea activa el timer
                isCanceled = false;

                // Restarts from the last remaining time saved by a tick, not from the full pause,
                // so resuming keeps the elapsed part.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A timer cannot be stopped from outside here, so every tick checks the
                        // flags and cancels itself once paused or canceled.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the share of the pause left, 0 to 100: with duration 10,
                            // 4000 ms left gives 4000 / 100 = 40.
                            int stepp = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(stepp);
                            // Saved only while running, so a pause freezes the value the resume
                            // timer starts from.
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        //#Llevara a la pantalla siguiente
                        Fragment fragment = new M13();
                        loadFragment(fragment);

                    }
                }.start();
            }
        });




        //# Llama al contador del tiempo pause
        new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Same check as the resume timer; the first tick after a pause, navigation or
                // onPause cancels this one.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Progress runs from 100 down toward 0; with the bar rotated 180 degrees it
                    // visibly drains the other way.
                    int step = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(step);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }

            }

            @Override
            public void onFinish() {

                //# Reproduce pito al finalizar el progressbar
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                //Dice el nombre del ejercicio si selecciona la opción de Settings
                if (sharedPref.getBoolean("voz", true)) {
                    String sentence = ejercicioName;
                    ttsManager.initQueue(sentence);
                }

                // Clears the bar, since the last tick may leave it above zero.
                progressBar.setProgress(0);

                Fragment fragment = new M13();
                loadFragment(fragment);
            }
        }.start();

        return v;
    }

    //----------------inicia la animacion al mostrarse y la detiene al cerrar la app---------------------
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

    //PAUSA: accion cuando el usuario sale de la App
    @Override
    public void onPause() {
        super.onPause();


        //Detenemos el gifImageView, en caso salga de la App
        gifImageView.stopAnimation(); //pausamos la animacion para que no siga en el background
        // Leaving the app pauses the countdown; it does not restart by itself when the fragment
        // comes back.
        isPaused = true; // esto pausará el timer
    }


    /**
     * Swaps the content area for the given fragment; needs the fragment attached to an activity
     * when called.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
