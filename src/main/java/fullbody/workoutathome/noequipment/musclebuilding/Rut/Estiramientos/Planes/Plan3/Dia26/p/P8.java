package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia26.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia26.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia26.exercise.M8;

/**
 * Rest screen shown before exercise 8 of Dia26. A countdown of Dia26.timePause seconds runs, then
 * M8 replaces this fragment; the arrows jump to M7 or M8 at once.
 */
public class P8 extends Fragment {
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the exercise before this one. The left arrow speaks it when going back
        // to M7.
        ejercicio0Name = Dia26.ejercicio07;
        ejercicioName = Dia26.ejercicio08;
        ejercicioDesc = Dia26.desc08;
        ejercicioGif = Dia26.gif08;
        ejercicioVideo = Dia26.video08;

        // Encuentra el TextView para mostrar el ejercicioName
        TextView titulo = view.findViewById(R.id.titulo);
        // Establece el texto del ejercicioName siguiente en el TextView
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // The GIF comes from the URL or path in Dia26.gif08. The animation is started and stopped
        // by onStart, onStop and the buttons below.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Establecer la logo
        ImageView image = view.findViewById(R.id.ejer8);
        image.setImageResource(R.drawable.ic_ejercicios);
        // Cambiar el color directamente al ícono
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Obtener los parámetros actuales del layout
        ViewGroup.LayoutParams params = image.getLayoutParams();

        // Establecer la nueva altura
        params.height = 100;


       // Referencia al LinearLayout "info" que contiene el icono
        LinearLayout infoLayout = view.findViewById(R.id.info);
        // Final copies, so the anonymous listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // The timer is paused before the detail activity opens. The countdown stays
                // stopped when the user returns, until "continuar" is pressed.
                gifImageView.stopAnimation();
                isPaused = true;


                // Crear un Intent para abrir la actividad de detalle
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Agregar extras al intent
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                // Iniciar la actividad
                startActivity(intent);
            }
        });

        // Encuentra el TextView para mostrar el texto de pausa
        TextView textViewPausa = view.findViewById(R.id.textPausa);

        // Establece el texto "Get ready" en el TextView
        textViewPausa.setText(R.string.preparate);

        // Accedemos al SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The pause length is kept as text in Dia26. A value that is not an integer throws
        // NumberFormatException here and the view is never built.
        duration = Integer.parseInt(Dia26.timePause);

        // Encuentra la ProgressBar por su ID
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar drain from the other side as progress falls from
        // 100 to 0.
        progressBar.setRotation(180);
        // Encuentra el TextView para mostrar el contador
        textView = view.findViewById(R.id.timer);

        // A new TTS engine is made for each view. Every speak call below goes through initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Convertir el tiempo de inicio de segundos a milisegundos
        long startTime = duration * 1000;

        // Encuentra el botón de pausa por su ID
        ImageView pauseBtn = view.findViewById(R.id.pausa);

        // Pausing only sets the flag. The running timer cancels itself on its next tick, within
        // about 100 ms, and timeRemaining keeps the last saved value.
        pauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausa el temporizador cambiando el estado de pausa
                isPaused = true;

                // Voice prompts are on by default; they are off only when "voz" is stored as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    // Obtén el texto que deseas decir usando getResources().getString()
                    String sayText = getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue(sayText);
                }


            }
        });


        // Encuentra el botón izquierdo por su ID
        ImageView leftBtn = view.findViewById(R.id.left);

        // Setting isCanceled stops the running timer on its next tick before the fragment is
        // replaced.
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;


                if (sharedPref.getBoolean("voz", true)) {
                    // Obtén el texto que deseas decir
                    String textToSay = ejercicio0Name;
                    ttsManager.initQueue(textToSay);
                }
                // Vuelve al ejercicio anterior
                loadFragment(new M7());
            }
        });

        // Encuentra el botón derecho por su ID
        ImageView rightBtn = view.findViewById(R.id.right);

        // Skips the rest of the pause and goes straight to exercise 8, announcing its name.
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Obtén el texto que deseas decir
                    String textToSay = ejercicioName;
                    ttsManager.initQueue(textToSay);
                }
                // Pasa al ejercicio siguiente
                loadFragment(new M8());
            }
        });

        // Resumes from timeRemaining with a new timer, because the old one cancelled itself. If no
        // tick had run yet, timeRemaining is still 0 and the timer ends almost at once.
        ImageView colgarBtn = view.findViewById(R.id.continuar);
        colgarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    // Obtén el texto que deseas decir usando getResources().getString()
                    String sayText = getResources().getString(R.string.sn_weiter);

                    ttsManager.initQueue(sayText);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Copied before the timer starts, since its ticks overwrite timeRemaining.
                long _timeRemaining = timeRemaining;


                // Pressing resume twice without pausing starts two timers that both tick and both
                // call loadFragment.
                new CountDownTimer(_timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Verifica si el temporizador está pausado
                        if (isPaused || isCanceled) {
                            // Cancela el temporizador
                            cancel();
                        } else {
                            // Actualiza el TextView con el tiempo restante en segundos
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // millis / (duration * 10) gives a percentage of the full pause. For
                            // duration = 30 and 15000 ms left, 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guarda el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Unlike the first timer, this end plays no whistle and speaks no name.
                    @Override
                    public void onFinish() {
                        // Acciones a realizar cuando el temporizador finalice
                        loadFragment(new M8());
                    }
                }.start();
            }
        });


        // Crea y inicia un nuevo CountDownTimer
        CountDownTimer timer = new CountDownTimer(startTime, 100) {
            // Ticks every 100 ms so that a pause takes effect quickly; the displayed seconds round
            // down.
            @Override
            public void onTick(long millisUntilFinished) {
                // Verifica si el temporizador está pausado
                if (isPaused || isCanceled) {
                    // Cancela el temporizador
                    cancel();
                } else {
                    // Actualiza el TextView con el tiempo restante en segundos
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guarda el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            // onFinish runs only if the timer was never cancelled, so a pause before the end skips
            // the whistle, speech and navigation.
            @Override
            public void onFinish() {


                // Reproducir el silbato si la opción está habilitada
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle plays by default; "pito" set to false turns it off.
                    SoundPool.playWhistle(getContext());
                }

                // Decir el mensaje de voz si la opción está habilitada
                if (sharedPref.getBoolean("voz", true)) {
                    // Obtén el texto que deseas decir
                    String textToSay = ejercicioName;
                    ttsManager.initQueue(textToSay);
                }

                // The last tick can leave the bar above zero, so it is cleared here.
                progressBar.setProgress(0);
                // Acciones a realizar cuando el temporizador finalice
                loadFragment(new M8());
            }
        };
        // Inicia el temporizador
        timer.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts the GIF each time the fragment becomes visible, including on return from the
        // detail activity.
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
        // Leaving the screen pauses the countdown, so it cannot navigate while the fragment is in
        // the background.
        isPaused = true;
    }
    public void loadFragment(Fragment fragment) {
        // Reemplaza el fragmento actual en la actividad principal
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces whatever fragment is in content_main. The transaction is not added to the back
        // stack.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
