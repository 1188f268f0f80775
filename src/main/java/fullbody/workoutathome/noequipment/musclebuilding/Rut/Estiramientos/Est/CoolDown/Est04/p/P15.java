package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est04.CoolEnt04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est04.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est04.w.M15;

/**
 * Rest screen shown before cooldown step 15; it names step 14 when going back and hands off to M15
 * when the time runs out, on skip or after continue.
 */
public class P15 extends Fragment {

    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false; // Variable para rastrear el estado de pausa
    private boolean isCanceled = false; // Variable para rastrear si el temporizador fue cancelado
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante


    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Obtén las datos de ejercicio y sus detalles
        ejercicio0Name = CoolEnt04.ejercicio14;
        ejercicioName = CoolEnt04.ejercicio15;
        ejercicioDesc = CoolEnt04.desc15;
        ejercicioGif = CoolEnt04.gif15 ;
        ejercicioVideo = CoolEnt04.video15;

        // Asigna el nombre del ejercicio al TextView correspondiente
        TextView selectedExerciseTextView = view.findViewById(R.id.titulo);
        selectedExerciseTextView.setText(ejercicioName);

        //Gif
        gifImageView = view.findViewById(R.id.gifImageView);
        // Carga el archivo Gif usando Glide
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        //Info
        ImageView icon = view.findViewById(R.id.ejer15);
        icon.setImageResource(R.drawable.ic_ejercicios);
        int iconColor3 = ContextCompat.getColor(getContext(), R.color.color_rojo_dark); // Obtén el color correcto
        icon.setColorFilter(iconColor3, PorterDuff.Mode.SRC_IN); // Establece el tinte
        icon.getLayoutParams().height = 100; // Ajusta el alto

        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info) ;
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausa la animación
                gifImageView.stopAnimation();
                // Opening the details pauses the countdown; coming back does not resume it by
                // itself.
                isPaused = true;
                // Crea un Intent para iniciar la nueva actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Pasa las variables como extras en el intent
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                // Inicia la actividad usando el intent
                startActivity(intent);
            }
        });

        //En pausa
        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause holds whole seconds as text; a value that is not a number makes
        // Integer.parseInt throw and the screen never shows.
        duration = Integer.parseInt(CoolEnt04.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager() ;
        ttsManager.init(getContext());

        // Multiplied as int and only then widened, so very large durations wrap around.
        long totalDuration = duration*1000;

        //Botón pausa
        ImageView volumeAlert = view.findViewById(R.id.pausa); // Obtén una referencia al ImageView
        volumeAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detiene la animación del GifImageView
                gifImageView.stopAnimation(); // Detiene la animación
                isPaused = true;
                // Check shared preference and speak if "voz" is set to true
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause) ;
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });

        // <<
        ImageView cool = view.findViewById(R.id.left); // Obtén una referencia al ImageView
        cool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Marks the timer as cancelled so it stops at its next tick and never loads M15
                // over the fragment chosen here.
                isCanceled = true;
                // Check shared preference and speak if "voz" is set to true
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak00 = ejercicio0Name;
                    ttsManager.initQueue(textToSpeak00);
                }
                // Back to step 14; ejercicio0Name holds that step's name for the announcement.
                loadFragment(new M14());
            }
        });

        // >>
        ImageView cool00 = view.findViewById(R.id.right); // Obtén una referencia al ImageView
        cool00.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip to the exercise right away, stopping the pause timer in the same way.
                isPaused = true;
                isCanceled = true;
                // Check shared preference and speak if "voz" is set to true
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak00 = ejercicioName;
                    ttsManager.initQueue(textToSpeak00);
                }
                loadFragment(new M15());
            }
        });

        // [>] Botón continuar
        ImageView continuar = view.findViewById(R.id.continuar); // Obtén una referencia al ImageView
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check shared preference and speak if "voz" is set to true
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak01 = getResources().getString(R.string.sn_weiter) ;
                    ttsManager.initQueue(textToSpeak01);
                }
                // Inicia la animación
                gifImageView.startAnimation();
                isPaused = false;
                // Cleared before the timer is created so its first tick does not cancel it at
                // once.
                isCanceled = false;
                //Boton de continuar
                // Crea un nuevo temporizador con el tiempo restante
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        // The timer stops itself once the flags are set; there is no stored
                        // handle, so cancelling waits for the next 100 ms tick.
                        if(isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Share of the rest still left, in percent: a 30 s pause with 12000 ms
                            // left gives 12000 / 300 = 40. A duration of 0 divides by zero.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Kept as the resume point for the next press of continue; on a
                            // cancelled tick it stays at the last value shown.
                            timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                        }
                    }

                    // Moves on with no whistle or voice, unlike the end of the first countdown.
                    public void onFinish() {
                        // Carga el siguiente ejercicio
                        loadFragment(new M15());
                    }
                }.start();

            }
        });

        //  Time
        new CountDownTimer(totalDuration, 100) {
            // The first countdown lasts the whole pause; after any pause only a timer from the
            // continue button can finish the rest.
            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled) {
                    this.cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                }
            }

            // "pito" and "voz" default to true, so a fresh install hears both the whistle and the
            // next exercise name.
            public void onFinish() {
                // Check shared preference and play whistle sound if "pito" is set to true
                if (sharedPref.getBoolean("pito", true)) {
                    // Play whistle sound
                    SoundPool.playWhistle(getContext());
                }
                // Check shared preference and speak if "voz" is set to true
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicioName ;
                    ttsManager.initQueue(textToSpeak);
                }
                // The last tick can be up to 100 ms early, so the bar is emptied here.
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Inicia la animación del archivo Gif cuando el fragmento se inicia
        gifImageView.startAnimation();
    }


    @Override
    public void onStop() {
        super.onStop();

        // Detiene la animación del archivo Gif cuando la actividad/fragmento se detiene
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detiene la animación y pausa el temporizador cuando la actividad/fragmento se pausa
        gifImageView.stopAnimation();
        // Pausing the fragment also stops the countdown; onStart later restarts the gif but not
        // the timer, so the user must press continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is null after detach, and a timer finishing late would crash here.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
