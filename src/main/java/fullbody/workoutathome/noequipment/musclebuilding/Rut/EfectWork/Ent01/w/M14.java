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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01.p.P15;

/**
 * Exercise screen 14. It runs a countdown of Ent01Act.timeSerie seconds, then hands over to the
 * pause screen P15, which comes before exercise 15.
 */
public class M14 extends Fragment {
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
        // Index 14 fields describe this screen, and index 15 gives the name announced next.
        ejercicio = Ent01Act.ejercicio14;
        desc = Ent01Act.desc14;
        gif = Ent01Act.gif14;
        video = Ent01Act.video14;
        ejercicioNext = Ent01Act.ejercicio15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // Find the GifImageView in the layout
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies captured by the info listener.
        final String titleText = ejercicio;
        final String descText = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView ejerImageView = view.findViewById(R.id.ejer14);
        ejerImageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = ejerImageView.getLayoutParams();
        // A raw pixel height, not scaled for density.
        layoutParams.height = 100;

        // Encuentra la LinearLayout por su id en el layout
        LinearLayout info = view.findViewById(R.id.info);

        // Agregar un OnClickListener a la LinearLayout "Info" que inicia la actividad DetailActCls al hacer clic
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el GIF
                gifImageView.stopAnimation();

                // The running countdown stops on its next tick and needs continuar to resume.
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
        // Must be a nonzero integer string, because it is used as a divisor when computing
        // progress.
        duration = Integer.parseInt(Ent01Act.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resumes from timeRemaining with a new timer instance.
                gifImageView.startAnimation();

                // Si se presiona el ImageView "continuar", asegurarse de que los temporizadores estén en marcha
                isPaused = false;
                // Must be cleared before start(), or the new timer cancels on its first tick.
                isCanceled = false;


                // Usar el tiempo que queda para iniciar la nueva cuenta regresiva
                long millisInFuture = timeRemaining;

                // Crear una nueva instancia de CountDownTimer con el tiempo que queda
                new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        // The flags are polled every 100 ms, which is how pause, skip and leaving
                        // the screen stop this timer.
                        if (isPaused || isCanceled) {
                            cancel(); // Cancel the timer
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calcular el progreso en función de los segundos restantes
                            int step = (int) (millisUntilFinished / (duration * 10));

                            // Se actualiza el progreso de la progressBar
                            progressBar.setProgress(step);
                            // Saved on every tick for the next resume.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Spoken only while "voz" is enabled, which is the default.
                if (sharedPref.getBoolean("voz", true)) {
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
                // The timer ends on its next tick after this flag is set.
                isPaused = true;

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            // Back to P14, the pause screen before this exercise, announcing this exercise's name.
            @Override
            public void onClick(View v) {
                // Lógica para navegar a P14
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String mySong = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(mySong+ejercicio);
                }
                // Reemplaza el fragmento actual por P14
                P14 pauseFragment14 = new P14();
                loadFragment(pauseFragment14);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip to P15 with no whistle, otherwise the same as finishing.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String mySong = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(mySong+ejercicioNext);
                }

                // Crea una instancia del nuevo fragmento
                P15 pauseFragment15 = new P15();

                // Reemplaza el fragmento actual por el nuevo fragmento
                loadFragment(pauseFragment15);
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar drains from the opposite side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Created before any click or timer callback can use it.
        ttsManager.init(getContext());


        // Convertir la duración en milisegundos
        long millisInFuture = duration * 1000;

        // Full set length in ms. Example: 20 gives 20 000 ms.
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
     * The animation resumes on visibility even if the countdown is paused.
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
     * Keeps the countdown paused after leaving until continuar is pressed.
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
        // Reset before the switch so a stale value is not shown.
        progressBar.setProgress(0); // Resetea el progreso de la barra de progreso a 0

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String mySong = getResources().getString(R.string.pausa);
            // Announces the pausa prefix followed by the next exercise name.
            ttsManager.initQueue(mySong+ejercicioNext);

        }
        // Crea una instancia del nuevo fragmento
        P15 pauseFragment15 = new P15();

        // Reemplaza el fragmento actual por el nuevo fragmento
        loadFragment(pauseFragment15);
    }

    // Método para cargar el fragmento
    public void loadFragment(Fragment fragment) {
        // getActivity() is valid only while the fragment is attached.
        FragmentTransaction transaction =  getActivity().getSupportFragmentManager().beginTransaction(); // obtiene el administrador de fragmentos
        transaction.replace(R.id.content_main, fragment); // reemplaza el contenido de la actividad con el fragmento
        transaction.commit(); // ejecuta la transacción
    }


}
