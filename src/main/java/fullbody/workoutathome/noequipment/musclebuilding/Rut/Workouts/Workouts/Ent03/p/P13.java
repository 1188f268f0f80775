/*
 * Runs the rest countdown shown before exercise 14 of the Ent03 routine, then hands the screen to
 * the M13 fragment. onCreateView reads the exercise name, description, gif, video and pause length
 * from static fields of Ent03Activity, fills the layout and starts a CountDownTimer that ticks
 * every 100 ms. The timer and the info, pause, previous, next and continue handlers share
 * isPaused, isCanceled and timeRemaining. A handler that sets a flag makes the running timer
 * cancel itself on its next tick, and continue starts a new timer from the saved timeRemaining.
 * Every exit goes through loadFragment, which replaces content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.Ent03Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.w.M13;

public class P13 extends Fragment {
    private ProgressBar progressBar;
    /**
     * Pause length in whole seconds, parsed from Ent03Activity.timePause; it sets the total
     * countdown and is the base of the progress percentage.
     */
    private int duration;
    /**
     * Points first at the title view and is then reassigned to the timer view, so after setup only
     * the countdown digits are written through it.
     */
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by the info, pause, previous and next handlers and by onPause; the active timer checks
     * it on every tick and cancels itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the previous and next buttons before leaving; continue clears it along with
     * isPaused so the new timer can run.
     */
    private boolean isCanceled = false;
    private GifImageView gifImageView;
    /**
     * Milliseconds left at the last tick that ran unpaused; continue starts its new timer from
     * this value.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name holds the previous exercise's name, which is spoken when the user goes back.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //obtener los valores desde el Activity
        ejercicio0Name = Ent03Activity.ejercicio12;
        ejercicioName = Ent03Activity.ejercicio13;
        ejercicioDesc = Ent03Activity.desc13;
        ejercicioGif = Ent03Activity.gif13;
        ejercicioVideo = Ent03Activity.video13;

        // Mostrar el título del ejercicio
        textView = (TextView) view.findViewById(R.id.titulo);
        // The title has to be written here, before textView is reassigned to the timer view
        // further down.
        textView.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads ejercicioGif into the view; onStart, onStop, onPause and the buttons start
        // or stop its animation afterwards.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Obtener referencia del ImageView
        ImageView imageView4 = (ImageView) view.findViewById(R.id.ejer13);
        // Asigna la imagen del ejercicio
        imageView4.setImageResource(R.drawable.ic_ejercicios);
        // Cambiar el color de la imagen
        imageView4.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // cambiar el tamaño de la imagen directamente desde Java
        ViewGroup.LayoutParams layoutParams = imageView4.getLayoutParams();
        // The value is in raw pixels, not dp, so the icon's on-screen size changes with screen
        // density.
        layoutParams.height = 100; // altura en píxeles

        // Crear una variable final con el valor actual
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        // Configurar el botón para mostrar el detalle del ejercicio en un nuevo Activity
        LinearLayout textViewInfo = (LinearLayout) view.findViewById(R.id.info);
        // Opening the detail screen stops the gif and sets isPaused, so the countdown cancels on
        // its next tick and stays stopped after return until continue is pressed.
        textViewInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                // Crear un nuevo Intent para el nuevo Activity
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Pasar los datos del ejercicio al nuevo Activity mediante el Intent
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                // Iniciar el nuevo Activity
                startActivity(intent);

            }
        });


        // obtener referencia al TextView "textPausa" y establecer el texto
        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        //preferencias para voz y pito
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //obtener la duración de la pausa desde el Activity
        duration = Integer.parseInt(Ent03Activity.timePause);

        // Enlazar los view con los controles
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees mirrors it, so as the progress value drops from 100 toward 0
        // the fill shrinks from the opposite side.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Crear una instancia del administrador TTS
        ttsManager = new TTSManager();
        // Inicializar TTS
        ttsManager.init(getContext());

        // duration is in seconds: a timePause of "30" gives 30 * 1000 = 30000 ms. parseInt throws
        // NumberFormatException if timePause is not a plain integer.
        long millisInFuture = duration * 1000; // duración total en milisegundos

        // Pausa
        ImageView p4 = (ImageView) view.findViewById(R.id.pausa);
        // Agrega un OnClickListener para el botón de pausa
        p4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag changes here; the timer sees it within 100 ms and cancels, so
                // timeRemaining keeps the last value shown.
                isPaused = true;

                // The preference defaults to true, so speech plays unless "voz" has been saved as
                // false.
                if(sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        //ir a ejercicio anterior
        ImageView p5 = (ImageView) view.findViewById(R.id.left);
        p5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the old timer cancels instead of running on after the
                // fragment is replaced; M12 is the previous exercise, announced by ejercicio0Name.
                isCanceled = true;
                //texto a leer
                if(sharedPref.getBoolean("voz", true)) {
                    String nombre = ejercicio0Name;
                    ttsManager.initQueue(nombre);
                }
                loadFragment(new M12());
            }
        });

        //ir a ejercicio siguiente
        ImageView p6 = (ImageView) view.findViewById(R.id.right);
        p6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                //texto a leer
                if(sharedPref.getBoolean("voz", true)) {
                    // Next skips the rest of the pause: it announces the coming exercise, this
                    // screen's ejercicioName, and loads M13 at once.
                    String nombre = ejercicioName;
                    ttsManager.initQueue(nombre);
                }
                loadFragment(new M13());
            }
        });

        // Continuar
        ImageView p2 = (ImageView) view.findViewById(R.id.continuar);
        // Agrega un OnClickListener para el botón de continuar
        p2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //TTS
                if(sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The stopped timer is not reused; a new one covers what is left. Example: paused
                // with 12400 ms left, the new timer runs 12400 ms and shows 12, 11 and so on.
                long initialTimeRemaining = timeRemaining;

                // Reanudar el contador con el tiempo restante
                new CountDownTimer(initialTimeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the percentage of the full pause still left: with
                            // duration 30, 15000 ms left gives 15000 / (30 * 10) = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Guardar el tiempo restante.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelling from inside onTick is the only way the handlers stop this
                            // timer, because no reference to it is kept.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's onFinish, this path plays no whistle, speaks
                        // nothing and does not zero the bar before loading M13.
                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        // Timer
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Guardar el tiempo restante.
                    timeRemaining = millisUntilFinished;
                } else {
                    // No reference to this timer is stored, so it stops only by cancelling itself
                    // here once a flag is set.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // "pito" also defaults to true, so the whistle plays unless that preference was
                // turned off.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                //texto a leer
                if(sharedPref.getBoolean("voz", true)) {
                    String nombre = ejercicioName;
                    ttsManager.initQueue(nombre);
                }
                // Cargar nuevo fragment
                progressBar.setProgress(0);
                // The bar is zeroed first because the last tick may have left a small value; then
                // M13 replaces this fragment.
                loadFragment(new M13());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif resumes here; if onPause set isPaused, the countdown stays stopped until
        // continue is pressed.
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
        // Leaving the screen sets isPaused, so the timer cancels on its next tick and does not go
        // on to load M13 while the fragment is hidden.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() returns null once the fragment is detached, so this needs an attached
        // fragment; the commit replaces whatever is in content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
