package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia6.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia6.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia6.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Rest screen shown before exercise 12 of this day. It counts down the pause time, then replaces
 * itself with M12. All timer state lives in the fields below and is shared by the first countdown
 * and any countdown started by the continue button.
 */
public class P12 extends Fragment {

    private GifImageView gifImageView;
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;
    private TTSManager ttsManager = null;
    /**
     * Checked on every tick. Once true, the running countdown cancels itself on its next tick, at
     * most about 100 ms later.
     */
    private boolean isPaused = false;
    /**
     * Set by the left and right buttons so the running countdown stops instead of also loading M12
     * when it finishes.
     */
    private boolean isCanceled = false;
    /**
     * Last tick's remaining milliseconds. The continue button starts a new countdown from this
     * value, so a pause resumes where it stopped.
     */
    private long timeRemaining= 0;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {


        // Aquí "inflamos" el diseño XML de este fragmento
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The previous exercise's name, spoken when the left button goes back to M11.
        ejercicio0Name = Dia06ActTime.ejercicio11;
        ejercicioName = Dia06ActTime.ejercicio12;
        ejercicioDesc = Dia06ActTime.desc12;
        ejercicioGif = Dia06ActTime.gif12;
        ejercicioVideo = Dia06ActTime.video12;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // animación de ejercicio
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Icon
        ImageView ejer12 = view.findViewById(R.id.ejer12);
        ejer12.setImageResource(R.drawable.ic_ejercicios);
        ejer12.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer12.getLayoutParams().height = 100;

        // Final copies so the anonymous listener can pass them to the detail screen.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout modaldet = (LinearLayout) view.findViewById(R.id.info);
        modaldet.setOnClickListener(new View.OnClickListener() {
            @Override
               public void onClick(View view2) {
                //detenemos el reproductor cuando el usuario vaya a ver el detalle
                gifImageView.stopAnimation();
                //pausamos la cuenta regresiva cuando el usuario acceda a ver el detalle del ejercicio
                isPaused = true;
                //abrimos la pantalla de detalle del ejercicio
                Intent dialogintent = new Intent(getContext(), DetailActCls.class);
                dialogintent.putExtra("titulo", titu);
                dialogintent.putExtra("desc", des);
                dialogintent.putExtra("gif", g);
                dialogintent.putExtra("video", v);

                startActivity(dialogintent);
            }
        });

        // set text to de Textview
        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Pause length in whole seconds. A non-numeric value makes parseInt throw and the fragment
        // fails to build.
        duration = Integer.parseInt(Dia06ActTime.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned upside down so the decreasing progress drains in the opposite direction on
        // screen.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //Paso 2: Programación de la cuenta regresiva
        long durationInMs = duration * 1000; // Duración de la cuenta regresiva en milisegundos


        // boton (pausa)
        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                //detenemos el reproductor cuando el usuario vaya a pausar la cuenta
                gifImageView.stopAnimation();
                //pausamos la cuenta regresiva cuando el usuario pulse pausa
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });



        // Handle click on left button
        ImageView leftButton = view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handle left button click
                isPaused = true;
                // Stops the countdown so it does not replace M11 with M12 a moment later.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {

                    String namenext = ejercicio0Name;
                    ttsManager.initQueue(namenext);
                }
                // Goes back to the previous exercise.
                loadFragment(new M11());
            }
        });


        // Handle click on right button
        ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handle right button click
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String namenext = ejercicioName;
                    ttsManager.initQueue(namenext);
                }
                loadFragment(new M12());
            }
        });


        // reanudamos                        //boton (continuar)
        ImageView buttonCreate = view.findViewById(R.id.continuar);
        buttonCreate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_continue = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_continue);
                }


                // Reiniciar la animación al reanudar
                gifImageView.startAnimation();
                // Reanudar la cuenta regresiva
                isPaused = false;
                // Both flags must be cleared, or the new countdown would cancel on its first tick.
                isCanceled = false;
                //Reanudar cuenta regresiva con el tiempo restante

                long value = timeRemaining;
                // A fresh timer is needed because the paused one has already cancelled itself.
                // This one only loads M12 when done, with no whistle or voice.
                CountDownTimer countDownTimer = new CountDownTimer(value, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar el texto del temporizador
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar el progreso de la barra de progreso
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Kept current so a later pause can resume from here.
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancelar la cuenta regresiva
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Acciones a realizar cuando la cuenta regresiva termina
                        loadFragment(new M12());
                    }
                };
                countDownTimer.start();
            }
        });


        //Paso 3: Implementación de la cuenta regresiva
        new CountDownTimer(durationInMs, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar el texto del temporizador
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar el progreso de la barra de progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Pausing ends this timer for good; resuming relies on the continue button
                    // creating another.
                    cancel(); // Cancelar la cuenta regresiva
                }

            }
            @Override
            public void onFinish() {
                // Whistle and voice are both on unless turned off in preferences.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }
                // Acciones a realizar cuando la cuenta regresiva termina
                progressBar.setProgress(0);
                // Replaces this fragment in content_main with the exercise it announced.
                loadFragment(new M12());
            }
        }.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Iniciar animación al mostrar el fragmento
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener animación al ocultar el fragmento
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener animación cuando la actividad entra en segundo plano
        gifImageView.stopAnimation();
        //pausamos la cuenta regresiva cuando el usuario vaya a salir de la app
        isPaused = true;
    }

    /**
     * Replaces whatever fragment is in content_main. There is no back-stack entry, so back does
     * not return here.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
