/*
 * Runs the rest countdown shown before exercise 9 of the day, reading its name, description, GIF
 * and video from Dia24's 09 fields and the previous name from ejercicio08. onCreateView builds the
 * screen, wires the buttons and starts a countdown of Dia24.timePause seconds. When the countdown
 * ends it whistles, speaks the name and shows M9. isPaused, isCanceled and timeRemaining are
 * shared between the listeners and the timers: a set flag makes a timer cancel itself on its next
 * tick. Continue builds a new timer from the saved timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia24.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia24.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia24.exercise.M9;

public class P9 extends Fragment {



    /**
     * Glide fills it with the exercise GIF. The info and pause buttons, onStop and onPause freeze
     * it, and onStart and continue restart it.
     */
    private GifImageView gifImageView;

    /**
     * Rest length in seconds from Integer.parseInt(Dia24.timePause), which throws
     * NumberFormatException on a non-integer string. It also sets the progress divisor.
     */
    private int duration;

    private ProgressBar progressBar;
    /**
     * Shows whole seconds left: millisUntilFinished / 1000 rounds down, so 2900 ms shows 2.
     */
    private TextView textView;
    private SharedPreferences sharedPref;

    /**
     * Previous exercise's name, spoken only by the back button.
     */
    String ejercicio0Name;
    /**
     * Upcoming exercise's name, used as the title and spoken on next or at the end of the rest.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Initialised in onCreateView with the fragment's context. All speech here is queued through
     * initQueue.
     */
    private TTSManager ttsManager = null;

    /**
     * Set by info, pause, prev, next and onPause, and cleared only by continue. A running timer
     * polls it each tick and cancels itself when it is set.
     */
    private boolean isPaused = false;
    /**
     * Set when prev or next leave the screen and cleared by continue. Either flag is enough to
     * stop a timer.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every live tick and used as the length of the timer that continue starts. It
     * stays 0 if no tick has run yet.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The 08 and 09 indices place this screen between exercises 8 and 9.
        ejercicio0Name = Dia24.ejercicio08;
        ejercicioName = Dia24.ejercicio09;
        ejercicioDesc =  Dia24.desc09;
        ejercicioGif =  Dia24.gif09;
        ejercicioVideo = Dia24.video09;

        // Asigna el nombre del ejercicio al titulo
        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);


        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Binding Glide to the fragment ties the load to this fragment's lifecycle.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);


        // Encuentra la imagen en el layout XML
        ImageView imageView = rootView.findViewById(R.id.ejer9);


// Establece la imagen
        imageView.setImageResource(R.drawable.ic_ejercicios);

// Cambia el color de la imagen
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        // SRC_IN recolours the icon's opaque pixels red and leaves its shape unchanged.
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);

// Cambia el tamaño de la imagen
        int nuevaAltura = 100;

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // A pixel height written into the params before the view is first laid out, so that layout
        // picks it up.
        params.height = nuevaAltura;


        // These locals are read by the anonymous info listener.
        String title = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;


        LinearLayout info = rootView.findViewById(R.id.info);
        // Stops the GIF and sets isPaused, then opens DetailActCls with the title, description,
        // GIF and video as extras. The countdown stays stopped on return until continue is
        // pressed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //---freeze image GIF
                gifImageView.stopAnimation();
                // Pause
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });



        // Asigna el texto de preparación al text_view
        TextView siguiente = rootView.findViewById(R.id.textPausa);
        siguiente.setText(R.string.preparate);



        // Obtener la referencia a las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener la duración del pause
        duration = Integer.parseInt(Dia24.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // A 180 degree turn makes the bar shrink from the other side as progress drops.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A 20 second rest gives 20 * 1000 = 20000 ms. The multiplication is done in int before
        // widening to long.
        long secondsInFuture= duration * 1000;  // Duración de la cuenta regresiva en milisegundos


        ImageView settingsImageView = rootView.findViewById(R.id.pausa);
        // Freezes the GIF and sets isPaused, then speaks sn_pause when "voz" is on (default true).
        // The countdown halts at its next tick.
        settingsImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //---freeze image GIF
                gifImageView.stopAnimation();
                // Pause
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Reproducir sonido
                    int txtId = R.string.sn_pause;
                    String message;
                    message = getResources().getString(txtId);
                    ttsManager.initQueue(message);
                }
            }
        });

        ImageView prev = rootView.findViewById(R.id.left);
        // Both flags stop the current timer. The previous exercise's name is spoken when "voz" is
        // on, and M8 replaces this screen.
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Leer el texto en voz alta utilizando Text-to-Speech
                    String textDescription = ejercicio0Name;
                    ttsManager.initQueue(textDescription);
                }

                // Crear una nueva instancia del fragmento anterior
                M8 fragment = new M8();

                // Cargar el nuevo fragmento en el contenedor del layout principal
                loadFragment(fragment);

            }
        });


        ImageView next = rootView.findViewById(R.id.right);
        // Skips the rest: the timer is stopped through the flags, the upcoming name is spoken when
        // "voz" is on, and M9 is shown at once with no whistle.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Leer el texto en voz alta utilizando Text-to-Speech
                    String textDescription = ejercicioName;
                    ttsManager.initQueue(textDescription);
                }

                // Crear una nueva instancia del fragmento del ejercicio
                M9 fragment = new M9();

                // Cargar el nuevo fragmento en el contenedor del layout principal
                loadFragment(fragment);
            }
        });


        // Continuar la cuenta regresiva
        ImageView continuar = rootView.findViewById(R.id.continuar);
        // Both flags must be cleared before the new timer exists, or it would cancel itself on its
        // first tick. The timer resumes from timeRemaining rather than the full duration.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    // Reproducir sonido
                    int txtId = R.string.sn_weiter;
                    String message;
                    message = getResources().getString(txtId);
                    ttsManager.initQueue(message);
                }
                gifImageView.startAnimation();


                // Resume
                isPaused = false;
                isCanceled = false;


                // Reanudar el CountDownTimer con el tiempo restante
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Actualizar el TextView con el tiempo restante en segundos
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar el ProgressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Ending a resumed rest shows M9 directly, without the whistle or the spoken
                    // name.
                    public void onFinish() {
                        // Fragmento actual
                        M9 fragment = new M9();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });


        //countdown timer
        CountDownTimer countDownTimer = new CountDownTimer(secondsInFuture, 100) {
            // When a flag is set this tick cancels the timer and skips the update, so
            // timeRemaining keeps the last value shown.
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Actualizar el TextView con el tiempo restante en segundos
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar el ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // millisUntilFinished / (duration * 10) maps the remaining time onto 0–100.
                    // With duration 20, 10000 ms gives 10000 / 200 = 50.
                    progressBar.setProgress(progress);

                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }

            }

            // Plays the whistle when "pito" is on and speaks the name when "voz" is on, both true
            // by default. The bar is then set to 0, because the last tick can leave a small value
            // such as 300 / 200 = 1.
            public void onFinish() {

                if (sharedPref.getBoolean("pito", true)) {
                    //Reproducir sonido
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // Leer el texto en voz alta utilizando Text-to-Speech
                    String textDescription = ejercicioName;
                    ttsManager.initQueue(textDescription);
                }

                progressBar.setProgress(0);

                // Fragmento actual
                M9 fragment = new M9();
                loadFragment(fragment);

            }


        };countDownTimer.start();



        return rootView;
    }

    /**
     * The GIF restarts each time the fragment starts, but the countdown does not.
     */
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
    /**
     * isPaused makes the running countdown cancel on its next tick once the screen is no longer in
     * the foreground. Only continue starts it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }
    
    /**
     * Swaps the fragment in R.id.content_main without a back stack entry. It needs the fragment to
     * be attached, because getActivity() is used directly.
     */
    public void loadFragment(Fragment fragment) {
        // Obtener el gestor de fragmentos
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Reemplazar el contenido del contenedor con el nuevo fragmento
        fragmentTransaction.replace(R.id.content_main, fragment);
        // Confirmar la transacción
        fragmentTransaction.commit();
    }
}
