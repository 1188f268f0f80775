package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.M7_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.w.M15;

public class P15 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false; // Variable para controlar si el temporizador está pausado
    private boolean isCanceled = false; // Variable para controlar si el temporizador está cancelado
    private long timeRemaining = 0; // Tiempo restante del temporizador

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Obtiene los valores de los campos estáticos de la actividad
        ejercicio0Name = M7_4Activity.ejercicio14;
        // Reads shared static fields on M7_4Activity. They must be filled before this fragment is
        // created.
        ejercicioName = M7_4Activity.ejercicio15;
        ejercicioDesc = M7_4Activity.desc15;
        ejercicioGif = M7_4Activity.gif15;
        ejercicioVideo = M7_4Activity.video15;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // findViewById(int) definida en el Fragment se refiere al view del Fragment y no al view de un Activity
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer15 = view.findViewById(R.id.ejer15);
        ejer15.setImageResource(R.drawable.ic_ejercicios);
        ejer15.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Cambiar la altura de la imagen
        ViewGroup.LayoutParams params = ejer15.getLayoutParams();
        params.height = 100;

        String title = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausa y abre el detalle del ejercicio
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown. Only continuar restarts it, from
                // timeRemaining.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // duration el tiempo en segundos que debe durar el temporizador
        duration = Integer.parseInt(M7_4Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees so it drains in the opposite direction as the progress
        // falls toward 0.
        progressBar.setRotation(180); // Invierte el ProgressBar
        textView = view.findViewById(R.id.timer);

        // Inicia el motor de voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // El método start() inicia el temporizador con el tiempo especificado
        // y actualiza el TextView en cada tick con los segundos que quedan
        // Luego, el progreso del ProgressBar se calcula en función del tiempo restante
        // y se actualiza el progreso en consecuencia.
        // Cuando el temporizador termina, el progreso del ProgressBar se reinicia a 0.
        long millisInFuture = duration * 1000; // Convertir el tiempo a milisegundos

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing leaves isCanceled false, so continuar can resume from timeRemaining.
                isPaused = true;
                boolean soundEnabled = sharedPref.getBoolean("voz", true);
                if (soundEnabled) {
                    String pauseText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pauseText);
                }
            }
        });

        ImageView iconLeft = view.findViewById(R.id.left);
        iconLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before switching, so the running timer cancels at its next
                // tick instead of calling onFinish and loading M15 on top of M14.
                isPaused = true;
                isCanceled = true;
                boolean soundEnabled = sharedPref.getBoolean("voz", true);
                if (soundEnabled) {
                    // Going back speaks the previous exercise's name, ejercicio14, read into
                    // ejercicio0Name.
                    String ejercicioAnteriorName = ejercicio0Name;
                    ttsManager.initQueue(ejercicioAnteriorName);
                }

                // onClick(): loadFragment(Fragment) para cargar un nuevo fragmento en el contenedor principal
                M14 cFragment = new M14();
                loadFragment(cFragment);
            }
        });

        ImageView iconRight = view.findViewById(R.id.right);
        iconRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the running timer the same way as the left arrow, so onFinish cannot load
                // M15 a second time.
                isPaused = true;
                isCanceled = true;
                boolean soundEnabled = sharedPref.getBoolean("voz", true);
                if (soundEnabled) {
                    // Going forward speaks this fragment's own exercise name, ejercicio15.
                    String ejercicioName0 = ejercicioName;
                    ttsManager.initQueue(ejercicioName0);
                }

                M15 cFragment = new M15();
                loadFragment(cFragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean soundEnabled = sharedPref.getBoolean("voz", true);
                if (soundEnabled) {
                    String resumeText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(resumeText);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reanuda el temporizador desde el último valor de timeRemaining
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Once pause, left, right or onPause sets a flag, this resumed timer also
                        // stops on its next tick. Another press of continuar starts a fresh timer
                        // from timeRemaining.
                        if (!isPaused && !isCanceled) { // Solo actualizar el texto si el temporizador no está pausado
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Progress is a percentage of the full pause: dividing the
                            // milliseconds by duration * 10 maps duration * 1000 down to 100. For
                            // example, with duration 10 a tick at 4000 ms gives 4000 / 100 = 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Actualizar timeRemaining con el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Si el temporizador está pausado o cancelado, detenerlo
                        }
                    }

                    @Override
                    public void onFinish() {
                        M15 cFragment = new M15();
                        loadFragment(cFragment);
                    }
                }.start();
            }
        });

        // Ticks every 100 ms. Pausing only sets a flag, so this timer cancels itself on the next
        // tick after isPaused or isCanceled turns true. Until then, timeRemaining holds the last
        // value it saw.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Solo actualizar el texto si el temporizador no está pausado
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Same percentage as the resumed timer. With duration 30, a tick at 15000 ms
                    // gives 15000 / 300 = 50, so the reversed bar is half full.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualizar timeRemaining con el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Si el temporizador está pausado o cancelado, detenerlo
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the spoken name each depend on their own preference, "pito" and
                // "voz". Both default to on when the key is missing.
                boolean soundEnabled = sharedPref.getBoolean("pito", true);
                if (soundEnabled) {
                    // Comprueba si el sonido está activado antes de reproducirlo
                    SoundPool.playWhistle(getContext());
                }

                boolean soundEnabledText = sharedPref.getBoolean("voz", true);
                if (soundEnabledText) {
                    String ejercicioSiguienteName = ejercicioName;
                    ttsManager.initQueue(ejercicioSiguienteName);
                }

                // Clears the bar before the switch, because the last tick can leave a small
                // nonzero value.
                progressBar.setProgress(0);

                // When the countdown runs out on its own, it moves forward to M15, the same target
                // as the right arrow.
                M15 cFragment = new M15();
                loadFragment(cFragment);
            }
        }.start();

        return view;
    }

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

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen stops the timer at its next tick. onStart restarts only the
        // animation, and the countdown waits for continuar.
        isPaused = true; // Pausar el temporizador
    }

    /**
     * Replaces whatever fragment sits in content_main. It needs the fragment to still be attached,
     * because getActivity() is used.
     */
    public void loadFragment(Fragment fragment) {
        // Se necesita obtener una instancia del FragmentManager y comenzar una transacción de fragmento
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // replace reemplaza el fragmento del contenedor principal por el nuevo fragmento
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit(): metodo para que se lleve a cabo la transación y se vea reflejada en la vista
        fragmentTransaction.commit();
    }
}
