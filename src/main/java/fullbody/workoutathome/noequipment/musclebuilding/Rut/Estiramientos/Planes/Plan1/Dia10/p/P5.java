/*
 * Shows the rest countdown that leads into the exercise stored as ejercicio05 in Dia10, with the
 * rest length taken from Dia10.timePause. Everything is set up inside onCreateView: the screen
 * text and gif, the button listeners and a countdown ticking every 100 ms. Buttons and lifecycle
 * callbacks steer the timers only through the isPaused and isCanceled flags, which a timer checks
 * on each tick before cancelling itself, while timeRemaining keeps the last shown time for
 * continuar. Any ending of the rest, natural or by left or right, goes through loadFragment, which
 * replaces the content of R.id.content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.w.M5;

public class P5 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private boolean isPaused = false; // Variable para controlar si el temporizador está pausado
    private boolean isCanceled = false; // Variable para controlar si el temporizador está cancelado
    /**
     * Updated on every live tick; before the first tick it is still 0, which is what continuar
     * would then pass as the new length.
     */
    private long timeRemaining = 0; // Tiempo restante del temporizador
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of the exercise before this rest, used only for the left button's announcement.
     */
    String ejercicio0Name;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Slot 04 is the previous exercise for the back announcement, and slot 05 supplies the
        // title, description, gif and video.
        ejercicio0Name = Dia10.ejercicio04;
        ejercicioName = Dia10.ejercicio05;
        ejercicioDesc = Dia10.desc05;
        ejercicioGif = Dia10.gif05;
        ejercicioVideo = Dia10.video05;

        TextView textNombreEje = view.findViewById(R.id.titulo);
        textNombreEje.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fills the view from the gif source; playback is handled separately by the
        // GifImageView start and stop calls.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights slot ejer5 in the shared layout with the exercise icon, a dark red SRC_IN
        // tint that colors only its opaque pixels, and a fixed height of 100 pixels.
        ImageView ejercicioCurrent = view.findViewById(R.id.ejer5);
        ejercicioCurrent.setImageResource(R.drawable.ic_ejercicios);
        ejercicioCurrent.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicioCurrent.getLayoutParams().height = 100;

        // Utiliza las variables directamente dentro del listener onClick
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

// Agrega el OnClickListener
        LinearLayout info = view.findViewById(R.id.info);
        // The four local copies exist so the anonymous listener can capture them, which Java
        // allows only for effectively final locals.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail activity pauses the countdown at its next tick; nothing here
                // resumes it, so the user returns to a paused rest.
                isPaused=true;
                // Crear el intent para la Activity de detalle
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Pasar los datos del ejercicio como extras en el intent
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                // Iniciar la Actividad
                startActivity(intent);

            }
        });

        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The rest length must parse as a whole number of seconds; a non-numeric Dia10.timePause
        // makes parseInt throw NumberFormatException.
        duration = Integer.parseInt(Dia10.timePause); // in seconds

        progressBar = view.findViewById(R.id.progressBar);
        // A 180 degree rotation makes the falling progress value empty the bar from the opposite
        // side.
        progressBar.setRotation(180L);
        textView = view.findViewById(R.id.timer);

        // The same TTSManager instance handles all spoken prompts on this screen.
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // A 20 second rest becomes 20000 ms; the multiplication happens in int before the result
        // widens to long.
        long totalDuration = duration * 1000; // Multiplicar por 1000 para convertir a milisegundos

        ImageView pausa = view.findViewById(R.id.pausa);
        // Pause does not stop the timer directly: the flag makes the running timer cancel on its
        // next tick, so timeRemaining keeps the last shown value.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation(); // Pausar la animación del GIF
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)){
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // Both flags are raised so the running timer cancels on its next tick rather than
                // counting on after navigation.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    // The back button speaks the previous exercise's name and loads M4.
                    String curr = ejercicio0Name;
                    ttsManager.initQueue(curr);
                }

                Fragment fragment = new M4();
                loadFragment(fragment);
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    // The forward button speaks the upcoming exercise's name and loads M5.
                    String curr = ejercicioName;
                    ttsManager.initQueue(curr);
                }

                Fragment fragment = new M5();
                loadFragment(fragment);
            }
        });
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)){
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }

                gifImageView.startAnimation(); // Reanudar la animación del GIF
                isPaused = false; // Reanudar el temporizador
                isCanceled = false; // Reanudar el temporizador
                // The new timer starts from the saved remaining time, so a rest paused with 5200
                // ms left resumes from 5200 ms.
                long resumedDuration = timeRemaining; // Obtener el tiempo restante
                // Unlike the first timer, this one's onFinish goes straight to M5 with no whistle
                // and no spoken name.
                new CountDownTimer(resumedDuration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Verificar si el temporizador está pausado
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives a 0 to 100 value: with a 20 second rest the divisor is 200, so
                            // 20000 ms gives 100 and 9000 ms gives 45.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            cancel(); // Cancelar el temporizador si está pausado
                        }
                    }

                    @Override
                    public void onFinish() {
                        Fragment fragment = new M5();
                        loadFragment(fragment);
                    }

                }.start();
            }
        });


        // Starts the full-length rest immediately when the view is built.
        new CountDownTimer(totalDuration, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused&& !isCanceled ) { // Verificar si el temporizador está pausado
                    // Integer division truncates, so 4999 ms shows 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    cancel(); // Cancelar el temporizador si está pausado
                }
            }

            public void onFinish() {
                // A natural finish plays the whistle if "pito" is on, speaks the upcoming exercise
                // if "voz" is on, and clears the bar before loading M5.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    String ejer = ejercicioName;
                    ttsManager.initQueue(ejer);
                }
                progressBar.setProgress(0);

                Fragment fragment = new M5();
                loadFragment(fragment);
            }
        }.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Relies on onCreateView having assigned gifImageView, which the lifecycle guarantees
        // happens before onStart.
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
        // Backgrounding the screen halts the countdown on its next tick; returning only restarts
        // the gif, and continuar is needed to resume the timer.
        isPaused=true;
    }

    /**
     * Reaches the host activity through getActivity(), so it works only while this fragment is
     * attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // The replace is committed without a back-stack entry, so the system back action skips
        // this rest screen.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
