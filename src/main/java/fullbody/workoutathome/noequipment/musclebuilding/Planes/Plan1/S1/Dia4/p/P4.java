package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia4.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia4.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia4.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Rest screen shown before the exercise at the fourth slot of this day. It counts down the pause
 * from Dia04ActTime.timePause, then moves on to M4. Left goes back to M3, right skips ahead to M4.
 */
public class P4 extends Fragment {


    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;

    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;


    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the previous exercise (03). It is only spoken when the user goes back
        // with the left button.
        ejercicio0Name = Dia04ActTime.ejercicio03;
        ejercicioName = Dia04ActTime.ejercicio04;
        ejercicioDesc = Dia04ActTime.desc04;
        ejercicioGif = Dia04ActTime.gif04;
        ejercicioVideo = Dia04ActTime.video04;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // The GIF is loaded here, but animation is started and stopped in onStart, onStop, onPause
        // and the click handlers.
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView iconImageView = view.findViewById(R.id.ejer4);
        iconImageView.setImageResource(R.drawable.ic_ejercicios); // Establece la imagen desde el recurso drawable
        iconImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN); // Establece el color
        // Establece la altura deseada en píxeles
        int desiredHeight = 100; // Establece la altura deseada en píxeles
        // Modifica los parámetros de diseño
        ViewGroup.LayoutParams layoutParams = iconImageView.getLayoutParams();
        layoutParams.height = desiredHeight;
        //Propiedades para Detail Activity
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        // titu, des, g and v are locals captured by the anonymous listener below, so it sends the
        // values read at creation time.
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Setting isPaused makes the running timer cancel itself on its next tick, at most
                // about 100 ms later. timeRemaining keeps the last value so "continuar" can
                // resume.
                isPaused = true; // Activa la variable de control para indicar el estado de pausa del temporizador
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);
        //Traemos variables compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Obtener la duración de la pausa
        String durationString = Dia04ActTime.timePause;
        // timePause must be a numeric string. parseInt throws on anything else. The progress math
        // below divides by duration * 10, so it must also be non-zero.
        duration = Integer.parseInt(durationString);
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees, so a shrinking progress value empties it from the
        // opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Inicializa TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // leemos en milisegundos el tiempo
        long duration1 = duration * 1000;
        //Boton Pausa
        ImageView play_pausa = view.findViewById(R.id.pausa);
        // Pause only raises the flag and does not cancel the timer directly. The timer stops
        // itself when it next sees the flag in onTick.
        play_pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true; // Pausar el temporizador
                //Acceder a preferencias compartidas
                boolean isVoiceEnable = sharedPref.getBoolean("voz", true);
                if (isVoiceEnable) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled is also set so the timer stops even if something later clears
                // isPaused before the next tick.
                isCanceled = true;
                //Acceder a preferencias compartidas
                boolean isVoiceEnable = sharedPref.getBoolean("voz", true);
                if (isVoiceEnable) {
                    String text0 = ejercicio0Name;
                    ttsManager.initQueue(text0);
                }
                // Going back announces the previous exercise name and then replaces this fragment
                // with M3.
                loadFragment(new M3());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Skipping forward announces this exercise's name, because M4 is the exercise that
                // this pause precedes.
                isCanceled = true;
                //Acceder a preferencias compartidas
                boolean isVoiceEnable = sharedPref.getBoolean("voz", true);
                if (isVoiceEnable) {
                    String text0 = ejercicioName;
                    ttsManager.initQueue(text0);
                }

                loadFragment(new M4());
            }
        });
        ImageView continuar = view.findViewById(R.id.continuar);
        // Resumes the countdown by starting a new timer from timeRemaining. The old timer has
        // already cancelled itself. If pressed before any tick ran, timeRemaining is still 0 and
        // the new timer finishes almost at once.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Acceder a preferencias compartidas
                boolean isVoiceEnable = sharedPref.getBoolean("voz", true);
                if (isVoiceEnable) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false; // Reanudar el temporizador
                isCanceled = false; // Restablecer el estado de cancelación
                // Reanudar el temporizador usando el tiempo restante
                long remainingTime = timeRemaining;

                new CountDownTimer(remainingTime, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Each tick rechecks the flags, so pause, back and skip take effect within
                        // one 100 ms interval.
                        if (isPaused || isCanceled) { // Verificar si el temporizador está pausado o cancelado
                            cancel(); // Detener el temporizador
                        } else {
                            // 🔥 3. Mostrar los segundos restantes
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // 🔥 4. Actualizar la barra de progreso basada en el tiempo restante
                            long progress = millisUntilFinished / (duration * 10);
                            // millisUntilFinished / (duration * 10) gives a 0–100 percentage. For
                            // example, with duration 30 and 15000 ms left, 15000 / 300 = 50.
                            int progressInt = (int) (progress);
                            progressBar.setProgress(progressInt);
                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;


                        }


                    }

                    // When the resumed timer finishes, it goes straight to M4, with no whistle or
                    // voice.
                    @Override
                    public void onFinish() {
                        // 🔥 5. Avanza el fragmento/tarea
                        loadFragment(new M4());
                    }

                }.start();


            }
        });


        // This is the first countdown, started as soon as the view is created. duration * 1000 is
        // computed in int before being widened to long. For example, 30 s becomes 30000 ms.
        new CountDownTimer(duration1, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) { // Verificar si el temporizador está pausado o cancelado
                    cancel(); // Detener el temporizador
                } else {
                    // 🔥 3. Mostrar los segundos restantes en el textView
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // 🔥 4. Actualizar la barra de progreso basada en el tiempo restante
                    long progress = millisUntilFinished / (duration * 10);
                    int progressInt = (int) (progress);
                    progressBar.setProgress(progressInt);
                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;

                }
            }

            // When the pause finishes naturally, the whistle and the exercise name play if the
            // "pito" and "voz" preferences are on (both default to true). Then M4 replaces this
            // screen.
            @Override
            public void onFinish() {
                //sonido pitido
                //Acceder a preferencias compartidas
                boolean isSoundEnable = sharedPref.getBoolean("pito", true);
                if (isSoundEnable) {
                    SoundPool.playWhistle(getContext());
                }

                //Metodo de escucha de voz
                boolean isVoiceEnable = sharedPref.getBoolean("voz", true);
                if (isVoiceEnable) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // 🔥 5. Reinicia la barra de progreso a 0 cuando el temporizador finaliza
                progressBar.setProgress(0);
                loadFragment(new M4());
            }


        }.start();


        return view;


    }

    @Override
    public void onStart() {
        super.onStart();
        // Lógica que se ejecutará cuando el fragmento entre en la vista
        gifImageView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Lógica que se ejecutará cuando el fragmento salga de la vista
        gifImageView.stopAnimation();

    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen sets isPaused, so the countdown stops on its next tick instead of
        // navigating while the fragment is in the background.
        isPaused = true;

    }

    //Cargar nuevo fragment
    public void loadFragment(Fragment fragment) {
        // This replaces whatever is in content_main, with no back stack entry. It needs the
        // fragment to still be attached, because getActivity() is used directly.
        FragmentTransaction fr = getActivity().getSupportFragmentManager().beginTransaction();
        fr.replace(R.id.content_main, fragment);
        fr.commit();
    }


}
