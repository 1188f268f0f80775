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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia6.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia6.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Rest screen shown before exercise 13 of this day. It counts down the pause time, then replaces
 * itself with M13. The first countdown and any resumed one share the fields below.
 */
public class P13 extends Fragment {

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
     * Polled by each tick. When true, the active countdown cancels itself on its next 100 ms tick.
     */
    private boolean isPaused = false;
    /**
     * Set when leaving through the left or right button, so the running countdown does not also
     * load M13 on finishing.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds at the last tick. Continue restarts from this value.
     */
    private long timeRemaining= 0;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {


        // Aquí "inflamos" el diseño XML de este fragmento
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The previous exercise's name, spoken when the left button returns to M12.
        ejercicio0Name = Dia06ActTime.ejercicio12;
        ejercicioName = Dia06ActTime.ejercicio13;
        ejercicioDesc = Dia06ActTime.desc13;
        ejercicioGif = Dia06ActTime.gif13;
        ejercicioVideo = Dia06ActTime.video13;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // animación de ejercicio
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Icon
        ImageView ejer13 = view.findViewById(R.id.ejer13);
        ejer13.setImageResource(R.drawable.ic_ejercicios);
        ejer13.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer13.getLayoutParams().height = 100;

        // Final copies captured by the detail-screen listener.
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
        // Pause length in seconds. parseInt throws on a non-numeric value.
        duration = Integer.parseInt(Dia06ActTime.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated so the shrinking progress drains the other way visually.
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
                // Keeps the running countdown from replacing M12 with M13 afterwards.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {

                    String namenext = ejercicio0Name;
                    ttsManager.initQueue(namenext);
                }
                // Goes back to the previous exercise.
                loadFragment(new M12());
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
                loadFragment(new M13());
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
                // Both flags are cleared first; otherwise the new timer would cancel on its first
                // tick.
                isCanceled = false;
                //Reanudar cuenta regresiva con el tiempo restante

                long value = timeRemaining;
                // A new timer, because the paused one already cancelled itself. On finishing it
                // only loads M13, without whistle or voice.
                CountDownTimer countDownTimer = new CountDownTimer(value, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar el texto del temporizador
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar el progreso de la barra de progreso
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Stored so another pause can resume from this point.
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancelar la cuenta regresiva
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Acciones a realizar cuando la cuenta regresiva termina
                        loadFragment(new M13());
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
                    // Once cancelled this timer never restarts; continue builds a replacement.
                    cancel(); // Cancelar la cuenta regresiva
                }

            }
            @Override
            public void onFinish() {
                // Whistle and voice both default to on when the preference is unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }
                // Acciones a realizar cuando la cuenta regresiva termina
                progressBar.setProgress(0);
                // Swaps in the exercise just announced.
                loadFragment(new M13());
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
     * Replaces the content_main fragment without adding to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
