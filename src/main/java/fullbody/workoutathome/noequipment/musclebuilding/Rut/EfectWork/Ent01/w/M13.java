package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01.w;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01.Ent01Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01.p.P14;

/**
 * Exercise screen 13. It runs a countdown of Ent01Act.timeSerie seconds and then moves on to the
 * pause screen P14, which comes before exercise 14.
 */
public class M13 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private int duration;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the view for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Index 13 fields of Ent01Act describe this screen, and index 14 supplies the name
        // announced next.
        ejercicio = Ent01Act.ejercicio13;
        desc = Ent01Act.desc13;
        gif = Ent01Act.gif13;
        video = Ent01Act.video13;
        ejercicioNext = Ent01Act.ejercicio14;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // Find the GifImageView in the layout
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies captured by the info listener, keeping the values this screen was created
        // with.
        final String titleText = ejercicio;
        final String descText = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView ejerImageView = view.findViewById(R.id.ejer13);
        ejerImageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = ejerImageView.getLayoutParams();
        // The height is set in raw pixels, so the icon's size varies with screen density.
        layoutParams.height = 100;

        // Encuentra la LinearLayout por su id en el layout
        LinearLayout info = view.findViewById(R.id.info);

        // Agregar un OnClickListener a la LinearLayout "Info" que inicia la actividad DetailActCls al hacer clic
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el GIF
                gifImageView.stopAnimation();
                // The countdown cancels itself on its next tick, and only continuar restarts it.
                isPaused = true;

                // Crea un Intent para iniciar la actividad DetailActCls
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Agregar los extras al Intent
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);

                // Inicia la actividad DetailActCls con el Intent
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must parse as a nonzero integer. It is both the set length and a divisor in
        // the progress formula.
        duration = Integer.parseInt(Ent01Act.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a new timer from timeRemaining, the last tick value saved before the
                // pause.
                gifImageView.startAnimation();

                // Si se presiona el ImageView "continuar", asegurarse de que los temporizadores estén en marcha
                isPaused = false;
                // Cleared before start(), or the new timer's first tick would cancel it.
                isCanceled = false;


                // Usar el tiempo que queda para iniciar la nueva cuenta regresiva
                long millisInFuture = timeRemaining;

                // Crear una nueva instancia de CountDownTimer con el tiempo que queda
                new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Pausing is cooperative: the timer only ends here, within about 100 ms of
                        // the flag being raised.
                        if (isPaused || isCanceled) {
                            cancel(); // Cancel the timer
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calcular el progreso en función de los segundos restantes
                            int step = (int) (millisUntilFinished / (duration * 10));

                            // Se actualiza el progreso de la progressBar
                            progressBar.setProgress(step);
                            // Saved on every tick so that resuming continues from what was shown.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    // Spoken only when "voz" is on, which is the default.
                    String mySong = getResources().getString(R.string.sn_weiter) + "";
                    ttsManager.initQueue(mySong);
                }
            }
        });



        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener la animación del GIF en la ImageView
                gifImageView.stopAnimation();

                // Comprobar si la opción "voz" está habilitada en las preferencias
                if (sharedPref.getBoolean("voz", true)) {
                    String mySong = getResources().getString(R.string.sn_pause) + "";
                    ttsManager.initQueue(mySong);
                }
                // The flag is raised after speaking, but the timer only stops on its next tick
                // either way.
                isPaused = true;

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            // Returns to P13, the pause screen before this exercise, and announces this exercise
            // again.
            @Override
            public void onClick(View v) {
                // Lógica para navegar a P13
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String mySong = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(mySong+ejercicio);
                }
                // Reemplaza el fragmento actual por P13
                P13 pauseFragment13 = new P13();
                loadFragment(pauseFragment13);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip ahead: the same target as finishing, without the whistle.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String mySong = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(mySong+ejercicioNext);
                }

                // Crea una instancia del nuevo fragmento
                P14 pauseFragment14 = new P14();

                // Reemplaza el fragmento actual por el nuevo fragmento
                loadFragment(pauseFragment14);
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar empties from the opposite side as time runs down.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Assigned before any click can arrive, and the listeners read the field only at click
        // time.
        ttsManager.init(getContext());


        // Convertir la duración en milisegundos
        long millisInFuture = duration * 1000;

        // Full set length in ms, with 100 ms ticks. Example: 40 gives 40 000 ms.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Cancel the timer
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calcular el progreso en función de los segundos restantes
                    int step = (int) (millisUntilFinished / (duration * 10));

                    // Se actualiza el progreso de la progressBar
                    progressBar.setProgress(step);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();


        return view;
    }

    /**
     * The GIF resumes on visibility even while the countdown stays paused.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Iniciar o reanudar la animación del GIF cuando el fragmento está visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pausar la animación del GIF cuando el fragmento ya no está visible
        gifImageView.stopAnimation();
    }

    /**
     * A paused screen keeps its countdown stopped until continuar is pressed.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Pausar la animación del GIF cuando el fragmento está en segundo plano
        gifImageView.stopAnimation();
        // Cambiar el estado de pausa a true
        isPaused = true;
    }

    // Método que se llama cuando termina la cuenta regresiva
    private void onCountdownFinish() {
        // Cleared so the last tick's value does not remain during the switch.
        progressBar.setProgress(0); // Resetea el progreso de la barra de progreso a 0

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String mySong = getResources().getString(R.string.pausa);
            // The pausa prefix plus the next exercise name form the spoken text.
            ttsManager.initQueue(mySong+ejercicioNext);

        }
        // Crea una instancia del nuevo fragmento
        P14 pauseFragment14 = new P14();

        // Reemplaza el fragmento actual por el nuevo fragmento
        loadFragment(pauseFragment14);
    }

    // Método para cargar el fragmento
    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, since getActivity() is null otherwise.
        FragmentTransaction transaction =  getActivity().getSupportFragmentManager().beginTransaction(); // obtiene el administrador de fragmentos
        transaction.replace(R.id.content_main, fragment); // reemplaza el contenido de la actividad con el fragmento
        transaction.commit(); // ejecuta la transacción
    }


}
