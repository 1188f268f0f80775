/*
 * Shows a countdown rest screen before the fifth exercise of the day, taking that exercise's
 * details and the rest length from static fields of Dia03. onCreateView builds the views, starts a
 * countdown of timePause seconds and sets up the buttons. The countdown and the buttons coordinate
 * through the isPaused, isCanceled and timeRemaining fields. Running out of time or tapping the
 * right button moves on to M5, and the left button returns to M4. A pause raises a flag that makes
 * the timer cancel itself, and continuar creates a new timer from the last saved remaining time.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia03.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia03.w.M5;

public class P5 extends Fragment {

    /**
     * Timer label, updated with whole seconds only while the countdown runs.
     */
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds from Dia03.timePause; the progress value is scaled by it.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * One speech helper per view, set up in onCreateView and used by every cue below.
     */
    private TTSManager ttsManager = null;
    /**
     * Any tick that finds this true cancels its timer. The pause, info and arrow buttons and
     * onPause set it, and only continuar clears it.
     */
    private boolean isPaused = false;
    /**
     * Raised by the arrow buttons as the screen is left, so no timer keeps updating the old views.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last running tick. Continuar counts down from it, and it is still 0
     * if no tick has run yet.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;
    /**
     * Previous exercise's name, announced when going back.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Entry 04 is the exercise before this rest, and entry 05 is the one it leads into.
        ejercicio0Name = Dia03.ejercicio04;
        ejercicioName = Dia03.ejercicio05;
        ejercicioDesc = Dia03.desc05;
        ejercicioGif = Dia03.gif05;
        ejercicioVideo = Dia03.video05;


        TextView titleTextView = view.findViewById(R.id.titulo);
        titleTextView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Use Glide to load the GIF from the link into the ImageView
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView imageView = view.findViewById(R.id.ejer5);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // This sets the height directly in pixels, 100 px on any density.
        imageView.getLayoutParams().height = 100;



        // Copies captured by the info listener, frozen at view creation.
        String titu =  ejercicioName;
        String des =  ejercicioDesc;
        String g =  ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout layoutInfo = view.findViewById(R.id.info);

        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the detail screen stops the GIF and flags the countdown, which cancels
                // on its next tick until continuar is tapped.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent;
                intent = new Intent(getContext(), DetailActCls.class);

                // Primero, pon tus valores en el Intent
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                // Ahora, ya puedes iniciar la actividad
                startActivity(intent);
            }
        });

        TextView textView2 =view.findViewById(R.id.textPausa);
        textView2.setText(R.string.preparate);

        // Source of the voz and pito switches; both default to true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String time = Dia03.timePause;


        // A non-numeric timePause makes this throw NumberFormatException before any timer starts.
        duration = Integer.parseInt(time);
        progressBar = view.findViewById(R.id.progressBar);
        // Flips the bar 180 degrees, so it is drawn reversed as the value shrinks.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Example: duration 20 gives 20000 ms.
        long totalTime = duration * 1000;



        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Stopping happens on the timer's next tick, within about 100 ms, so the text and
                // bar freeze at the last running value.
                isPaused = true;
                /* TTS */
                boolean voz = sharedPref.getBoolean("voz", true);

                if (voz) {
                    String textToRead = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToRead);
                }
            }
        });


        /* BOTON IZQUIERDO */
        ImageView atras = view.findViewById(R.id.left);

        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the running countdown on its next tick rather than letting it run on
                // behind the replacement fragment.
                isPaused = true; // Pausar el temporizador
                isCanceled = true;

                /* TTS */
                boolean voz = sharedPref.getBoolean("voz", true);
                String textToRead;
                if (voz) {
                    // Going back announces the exercise that M4 shows.
                    textToRead = ejercicio0Name;
                    ttsManager.initQueue(textToRead);
                }


                // Crear una nueva instancia del fragmento del ejercicio anterior
                Fragment nuevoFragment = new M4();


                // Reemplazar el fragmento actual con el nuevo fragmento
                loadFragment(nuevoFragment);
            }
        });

        /* BOTON DERECHO */
        ImageView adelante = view.findViewById(R.id.right);
        adelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Pausar el temporizador
                isCanceled = true;

                /* TTS */
                boolean voz = sharedPref.getBoolean("voz", true);
                String textToRead;
                if (voz) {
                    // Skipping ahead announces the exercise this rest leads into.
                    textToRead = ejercicioName;
                    ttsManager.initQueue(textToRead);
                }


                // Crear una nueva instancia del fragmento de este ejercicio
                Fragment nuevoFragment2 = new M5();


                // Reemplazar el fragmento actual con el nuevo fragmento
                loadFragment(nuevoFragment2);
            }
        });

        /* CONTINUAR */
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Crear un nuevo temporizador con el tiempo restante y empezar a contar
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String textToRead = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToRead);
                }
                gifImageView.startAnimation();
                isPaused = false; // Reanudar el temporizador
                isCanceled = false;
                // The old timer cancelled itself, so a new one is built from the saved
                // milliseconds with the same 100 ms tick.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Verificar si se ha pausado el temporizador
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancelar el temporizador si se ha pausado
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This ending plays no whistle and no spoken name, unlike the first
                        // timer's ending, and goes straight to M5.
                        Fragment nuevoFragment2 = new M5();
                        loadFragment(nuevoFragment2);
                    }
                }.start();
            }
        });


        // First countdown over the full rest length with a 100 ms tick.
        new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Verificar si se ha pausado el temporizador
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Dividing by duration * 10, one hundredth of the total in ms, gives the
                    // percent left. With duration 20 and 5000 ms left, 5000 / 200 gives 25.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Kept up to date so a later continuar resumes from the moment of the pause.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancelar el temporizador si se ha pausado
                }
            }


            @Override
            public void onFinish() {
                // Each cue is played only when its preference is true.
                boolean pito = sharedPref.getBoolean("pito", true);
                if (pito) {
                    SoundPool.playWhistle(getContext());
                }

                /* TTS */
                boolean voz = sharedPref.getBoolean("voz", true);
                String textToRead;
                if (voz) {
                    textToRead = ejercicioName;
                    ttsManager.initQueue(textToRead);
                }

                // Resets the bar to empty, since the final tick can leave a small value.
                progressBar.setProgress(0);
                Fragment nuevoFragment = new M5();

                loadFragment(nuevoFragment);
            }
        }.start();



        return view;
    }

    @Override
    public void onStart() {
        // Only the animation resumes here; the countdown needs continuar after any pause.
        super.onStart();
        // When the fragment starts, start the GIF animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // When the fragment stops, stop the GIF animation
        gifImageView.stopAnimation();

    }
    @Override
    public void onPause() {
        super.onPause();
        // When the fragment is paused, also stop the GIF animation
        gifImageView.stopAnimation();

        // Stops the countdown on its next tick whenever the fragment loses the foreground, for
        // example behind DetailActCls.
        isPaused = true;

    }

    /**
     * Replaces whatever fills content_main, without adding to the back stack. getActivity() is
     * null once the fragment is detached, so this must run while it is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
