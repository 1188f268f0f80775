package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.Ent03Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.p.P9;

/**
 * Screen for exercise 08 of the Ent03 routine. It runs one countdown over the series time and then
 * moves on to P9. Pause and stop are kept in isPaused and isCanceled because the running timer is
 * never held in a field.
 */
public class M8 extends Fragment {
    private TextView textView;
    String ejercicioNext;
    String ejercicio, gif, video, desc;
    private GifImageView gifImageView;
    private int duration;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // All exercise data is read from static fields of Ent03Activity, so they must be set
        // before this fragment is inflated. ejercicioNext is used only in spoken announcements.
        ejercicio = Ent03Activity.ejercicio08;
        desc = Ent03Activity.desc08;
        gif = Ent03Activity.gif08;
        video = Ent03Activity.video08;
        ejercicioNext = Ent03Activity.ejercicio09;


        TextView tituloSource = view.findViewById(R.id.titulo);
        tituloSource.setText(ejercicio);

        // Inicializa el GifImageView y carga la imagen GIF usando Glide
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // These final copies are what the info click listener captures and passes to DetailActCls.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejercicioIcon = view.findViewById(R.id.ejer8);
        ejercicioIcon.setImageResource(R.drawable.ic_tool_8);

        // Obtén los LayoutParams actuales de la vista de la imagen
        ViewGroup.LayoutParams layoutParams = ejercicioIcon.getLayoutParams();
        // Ajusta el alto de la vista de la imagen
        layoutParams.height = 100; // Ajusta la altura en píxeles

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener la animación del GIF
                gifImageView.stopAnimation();

                // Pausar el temporizador
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }

        });

        // The voice ("voz") and whistle ("pito") preferences are read here, and both default to on
        // when they have never been set.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Duración de la serie en segundos
        duration = Integer.parseInt(Ent03Activity.timeSerie);


        ImageView continuar = view.findViewById(R.id.continuar);
        // Resuming cannot restart the old timer, because that timer cancels itself on its first
        // tick after isPaused was set. Instead a new timer is built from the last timeRemaining it
        // recorded.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Iniciar la animación del GIF
                gifImageView.startAnimation();

                // Reanudar el temporizador
                isPaused = false;
                isCanceled = false;

                // Crear un nuevo temporizador con la duración restante
                CountDownTimer newTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Calcular y actualizar el progreso del ProgressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Actualizar timeRemaining para la próxima vez que se pause
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelar el temporizador si se ha pausado o cancelado
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                // Iniciar el nuevo temporizador
                newTimer.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        // Pausing only sets the flag. The timer stops itself on its next 100 ms tick.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener la animación del GIF
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }

                // Pausar el temporizador
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Going back reloads P8 for this same exercise, which is why the current name is
        // announced. isCanceled keeps the old timer from running onCountdownFinish after the
        // replace.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el temporizador
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pause + ejercicio);

                }
                loadFragment(new P8());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Skipping goes to P9 just as a normal finish does, but it skips the whistle.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el temporizador
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pause + ejercicioNext);

                }
                loadFragment(new P9());

            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated so that it empties from the opposite side as progress falls from 100
        // to 0.
        progressBar.setRotation(180);

        // Inicializa el TextView que mostrará el tiempo restante
        textView = view.findViewById(R.id.timer);

        // TTSManager is created only here. The click handlers depend on this having run before any
        // click reaches them.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Crea y empieza un nuevo CountDownTimer con la duración proporcionada (en milisegundos)
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calcular y actualizar el progreso del ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualizar timeRemaining para la próxima vez que se pause
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelar el temporizador si se ha pausado o cancelado
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación del GIF cuando el fragment es visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GIF cuando el fragment ya no es visible
        gifImageView.stopAnimation();
    }

    /**
     * Leaving the screen pauses the countdown as well as the GIF. The user resumes it with
     * continuar.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación del GIF cuando el fragment ya no es visible
        gifImageView.stopAnimation();

        isPaused = true;
    }

    /**
     * This runs only when a timer ends without being paused. It plays the whistle, announces the
     * next exercise, and then replaces this fragment with P9.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            // Reproducir el sonido del pito at the end of the timer
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pause + ejercicioNext);

        }
        loadFragment(new P9());
    }

    /**
     * getActivity() must be non-null here, so this must run only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // Reemplaza el fragmento actual con el nuevo fragmento
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
