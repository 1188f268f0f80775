/*
 * Shows the twelfth timed exercise of the day's routine: name, description, GIF and video come
 * from Dia27, the GIF is animated, and a countdown of Dia27.timeSerie seconds drives a timer text
 * and a reversed progress bar. The buttons talk to the running timer only through the shared
 * isPaused and isCanceled flags, which make it cancel itself on its next tick, while timeRemaining
 * carries the time left into any timer that continue starts. Running out of time, or tapping left
 * or right, triggers an optional whistle and speech and a switch in content_main to P13 or P12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia27.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia27.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia27.p.P13;

/**
 * Nothing is saved on recreation; each new view restarts the full countdown from the values in
 * Dia27.
 */
public class M12 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Timer length in seconds from Dia27.timeSerie, also used to scale remaining milliseconds into
     * the progress value.
     */
    private int duration;

    // Declarar la instancia de TTSManager
    private TTSManager ttsManager = null;

    // TEXTO Y VIDEOS
    String ejercicio;

    // TEXTO DEL SIGUIENTE EJERCICIO
    String ejercicioNext;

    String desc;
    String gif;
    String video;

    /**
     * Raised by pause, info, left, right and onPause, and lowered only by continue; a tick that
     * finds it raised cancels its timer.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left and right handlers, which replace this fragment; it cancels a timer
     * the same way isPaused does.
     */
    private boolean isCanceled = false;

    /**
     * Remaining milliseconds from the latest uncancelled tick, used as the start of a resumed
     * timer; it is 0 until a tick records it.
     */
    private long timeRemaining = 0;

    /**
     * Holds the "voz" and "pito" switches, each read with a default of true.
     */
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Declaramos variables que vamos a utilizar en este fragmento.
        ejercicio = Dia27.ejercicio12;
        desc = Dia27.desc12;
        gif = Dia27.gif12;
        video = Dia27.video12;

        // Next exercise name, spoken by the right button and at the end of the countdown.
        ejercicioNext = Dia27.ejercicio13;

        // PONEMOS TEXTO CON EL NOMBRE DEL EJERCICIO
        TextView textViewTitulo = (TextView) view.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // IMAGENES HERRAMIENTAS
        String titu = ejercicio;
        // Captured by the info listener, so the detail screen receives the values read at view
        // creation.
        String des = desc;
        String g = gif;
        String v = video;

        int idDrawable = R.drawable.ic_tool_8;
        // The tool icon is shown in the view with id ejer12 at a height of 100 pixels.
        int idForday = R.id.ejer12;

        ImageView imageViewTool = (ImageView) view.findViewById(idForday);
        imageViewTool.setImageResource(idDrawable);
        ViewGroup.LayoutParams params = imageViewTool.getLayoutParams();
        params.height = 100; // Alto personalizado en píxeles

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Stops the GIF and raises isPaused before opening details; onStart later restarts
                // the GIF but not the countdown, which waits for continue.
                gifImageView.stopAnimation(); // Detiene la animación del GIF

                isPaused = true;

                // DetailActCls gets the title, description, GIF and video under the keys titulo,
                // desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Obtén las SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException for a timeSerie that is not an integer,
        // and the view is then not created.
        duration = Integer.parseInt(Dia27.timeSerie); // Duración del temporizador en segundos

        ImageView boton = (ImageView) view.findViewById(R.id.continuar);
        boton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing both flags first matters: a flag left raised would make the new timer
                // cancel itself on its first tick.
                gifImageView.startAnimation(); // Continuar con la animación del GIF
                isPaused = false;
                isCanceled = false;

                // Example: duration 40 and a pause at 25500 ms left; the new timer starts from
                // 25500 and progress divides by 400, so the bar resumes at 63.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Asegurarse de que el reloj se detenga cuando se pausa
                        if (isPaused || isCanceled) {
                            // Handlers never cancel a timer directly; they raise a flag, and this
                            // check ends the timer at its next tick.
                            this.cancel(); // Detener el reloj
                            return;
                        }

                        // Truncating division: 25500 ms displays as 25.
                        textView.setText(String.valueOf(millisUntilFinished / 1000));

                        // Calcula el progreso normalizado
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress); // Actualiza el progreso
                        // Written only on live ticks, so the time saved before a pause survives a
                        // cancelled tick.
                        timeRemaining = millisUntilFinished;
                    }

                    // Ends like the first timer: whistle, speech and a switch to P13.
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // DECIMOS LA FRASE
                if (sharedPref.getBoolean("voz", true)) {
                    String frase = getResources().getString(R.string.sn_weiter);
                    String fraseCompleta = frase;

                    // By the time a click can arrive, onCreateView has already created ttsManager.
                    ttsManager.initQueue(fraseCompleta);  // Llamar al método para pronunciar el texto
                }
            }
        });

        ImageView btnPause = (ImageView) view.findViewById(R.id.pausa);
        // Pause stops the GIF, may speak sn_pause, and raises isPaused; timeRemaining keeps the
        // last tick's value for continue.
        btnPause.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
            gifImageView.stopAnimation(); // Detiene la animación del GIF

            if (sharedPref.getBoolean("voz", true)) {
                String frase = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(frase);
            }

            isPaused = true;
        }
        });

        ImageView btnLeft = (ImageView) view.findViewById(R.id.left);
        // Left raises both flags, speaks the pausa string with the current exercise name appended
        // directly, and shows P12.
        btnLeft.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {

            isPaused = true;
            isCanceled = true;

            if (sharedPref.getBoolean("voz",
                    true)) {  // Responder solo si voz == true

                String texto = getResources().getString(R.string.pausa);
                String ej = ejercicio;
                ttsManager.initQueue(texto + ej);  // Llamar al método para pronunciar el texto
            }

            P12 newFragment = new P12();
            loadFragment(newFragment);
        }});

        ImageView btnRight = (ImageView) view.findViewById(R.id.right);
        // Right mirrors left with the next exercise's name and shows P13, which is also the target
        // when the countdown ends.
        btnRight.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {

            isPaused = true;
            isCanceled = true;

            if (sharedPref.getBoolean("voz",
                    true)) {  // Responder solo si voz == true

                String texto = getResources().getString(R.string.pausa);
                String ej = ejercicioNext;
                ttsManager.initQueue(texto + ej);  // Llamar al método para pronunciar el texto
            }

            P13 newFragment = new P13();
            loadFragment(newFragment);
        }});


        // Inicia la cuenta regresiva de "duration" segundos, actualizando cada 100 ms
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // After the rotation the bar empties in the reversed direction as progress falls toward 0.
        progressBar.setRotation(180); // Invierte la barra
        // Both views are assigned before the timer starts, because each tick writes to them.
        textView = (TextView) view.findViewById(R.id.timer);

        // The speech helper must exist before the first timer starts, since its onFinish speaks
        // through it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Milliseconds as int arithmetic: 40 seconds becomes 40000 ms, with an interval argument
        // of 100.
        new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                // A raised flag cancels the timer here and leaves timeRemaining at its last
                // recorded value.
                if (isPaused || isCanceled) {
                    this.cancel(); // Detener el reloj
                    return;
                }

                // Actualiza el texto en pantalla con los segundos restantes
                textView.setText(String.valueOf(millisUntilFinished / 1000));

                // Calcula el progreso normalizado
                int progress = (int) (millisUntilFinished / (duration * 10));
                // With duration 15 the divisor is 150: 14900 ms gives 99, 150 ms gives 1, and
                // under 150 ms gives 0.
                progressBar.setProgress(progress); // Actualiza el progreso
                timeRemaining = millisUntilFinished;
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start(); // Inicia el temporizador


        return (view);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown stays stopped until continue is tapped.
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
        // Raising isPaused here stops the countdown whenever the fragment leaves the foreground,
        // as when the detail screen opens.
        isPaused = true;
    }

    /**
     * Both timers' onFinish end up here; the bar is forced to 0 because the final tick can leave
     * it above 0.
     */
    private void onCountdownFinish() {
        // Acción cuando la cuenta regresiva termina
        progressBar.setProgress(0); // Asegura que el ProgressBar esté en 0

        // The whistle plays unless "pito" has been turned off.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // Speaks the pausa string followed by the next exercise name, like the right button does.
        if (sharedPref.getBoolean("voz",true)) {  // Responder solo si voz == true
            String texto = getResources().getString(R.string.pausa);
            String ej = ejercicioNext;
            ttsManager.initQueue(texto + ej);  // Llamar al método para pronunciar el texto
        }

        // Cargar el siguiente fragment.
        P13 newFragment = new P13();
        // Moves to P13 without changing the flags, because the timer that called this has already
        // finished.
        loadFragment(newFragment);
    }

    /**
     * Places the given fragment in content_main and commits; it calls getActivity(), so the
     * fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The transaction is not added to the back stack, so Back does not bring this exercise
        // back.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
