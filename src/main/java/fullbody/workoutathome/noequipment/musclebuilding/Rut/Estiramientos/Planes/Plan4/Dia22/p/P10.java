package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.exercise.M9;

/**
 * Rest screen shown before exercise 10 of Dia22. It counts down Dia22.timePause seconds, then
 * replaces itself with M10. Left goes back to M9, right skips ahead to M10.
 */
public class P10 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // Obtener los datos del ejercicio desde Dia22
        ejercicio0Name = Dia22.ejercicio09;
        // ejercicio0Name is the previous exercise, spoken when moving back. The other fields
        // describe the exercise that comes next.
        ejercicioName = Dia22.ejercicio10;
        ejercicioDesc = Dia22.desc10;
        ejercicioGif = Dia22.gif10;
        ejercicioVideo = Dia22.video10;

        // Asignar el título al TextView
        TextView textViewTitulo = view.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        String gifFileName = ejercicioGif;

        Glide.with(this)
                .load(gifFileName)
                .into(gifImageView);

        // Obtener una referencia al ImageView del ejercicio actual
        ImageView ejop1 = view.findViewById(R.id.ejer10);

        // Historial ejercicios
        ejop1.setImageResource(R.drawable.ic_ejercicios);
        int colorPrincipal = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        ejop1.setColorFilter(colorPrincipal, PorterDuff.Mode.SRC_IN);
        // This height is in raw pixels, not dp, so the icon's size differs between screen
        // densities.
        ejop1.getLayoutParams().height = 100; // alto en píxeles

        // Asignar un OnClickListener al LinearLayout
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen also stops the countdown, because the next tick sees
                // isPaused and cancels the timer.
                isPaused = true;
                // Al hacer clic, abrir un nuevo Activity y pasar la información del ejercicio
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu); // Pasar el título del ejercicio
                intent.putExtra("desc", des); // Pasar una descripción del ejercicio
                intent.putExtra("gif", g); // Pasar un GIF del ejercicio
                intent.putExtra("video", v); // Pasar un enlace al video del ejercicio
                startActivity(intent);
            }
        });

        // Obtener una referencia al TextView
        TextView text_pausa = view.findViewById(R.id.textPausa);
        text_pausa.setText(R.string.preparate);

        // Preferencias del usuario
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Obtener la duración de la pausa en segundos
        duration = Integer.parseInt(Dia22.timePause);

        // Configurar el ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar drain from the other side as the progress value
        // falls toward zero.
        progressBar.setRotation(180);

        // Obtener la referencia al TextView en tu diseño
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Configurar el tiempo del CountDownTimer en milisegundos (duration * 1000)
        long durationInMillis = duration * 1000;

        // Obtener una referencia al ImageView con el ID pausa
        ImageView ejop2 = view.findViewById(R.id.pausa);
        // Establecer un OnClickListener
        ejop2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acciones a realizar cuando se hace clic en el ImageView con ID pausa
                gifImageView.stopAnimation();
                // The running timer is not cancelled here. Its next onTick sees the flag and
                // cancels itself, leaving timeRemaining at the last value it stored.
                isPaused = true;
                boolean flagV = sharedPref.getBoolean("voz", true);
                if (flagV) {
                    String msg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg);
                }
            }
        });
        // Obtener una referencia al ImageView con el ID left
        ImageView ejop3 = view.findViewById(R.id.left);
        // Establecer un OnClickListener
        ejop3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acciones a realizar cuando se hace clic en el ImageView con ID left
                isPaused = true;
                // isCanceled is set along with isPaused so the running timer stops on its next
                // tick and cannot load M10 a second time.
                isCanceled = true;
                boolean flagV = sharedPref.getBoolean("voz", true);
                if (flagV) {
                    String msg = ejercicio0Name;
                    ttsManager.initQueue(msg);
                }
                // Cargar el fragmento
                Fragment fragment_ejercicio = new M9();
                loadFragment(fragment_ejercicio);
            }
        });
        // Obtener una referencia al ImageView con el ID right
        ImageView ejop4 = view.findViewById(R.id.right);
        // Establecer un OnClickListener
        ejop4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acciones a realizar cuando se hace clic en el ImageView con ID right
                isPaused = true;
                // Both flags stop the current timer before M10 is loaded by hand.
                isCanceled = true;
                boolean flagV = sharedPref.getBoolean("voz", true);
                if (flagV) {
                    String msg = ejercicioName;
                    ttsManager.initQueue(msg);
                }
                // Cargar el fragmento
                Fragment fragment_ejercicio = new M10();
                loadFragment(fragment_ejercicio);
            }
        });
        // Obtener una referencia al ImageView con el ID continuar
        ImageView ejoc = view.findViewById(R.id.continuar);
        // Establecer un OnClickListener
        ejoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acciones a realizar cuando se hace clic en el ImageView con ID continuar
                boolean flagV = sharedPref.getBoolean("voz", true);
                if (flagV) {
                    String msg = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(msg);
                }

                gifImageView.startAnimation();
                isPaused = false;
                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it straight away.
                isCanceled = false;

                // The countdown resumes from the last value the old timer stored, not from the
                // full duration. For example, pausing at 12400 ms restarts with 12400 ms left.
                long remaining = timeRemaining;
                CountDownTimer timerT = new CountDownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(isPaused==false && isCanceled==false) {
                            // Actualizar el TextView
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Calcular el progreso y actualizar la ProgressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }else this.cancel();
                    }

                    @Override
                    public void onFinish() {
                        // Cargar el fragmento
                        Fragment fragment_ejercicio = new M10();
                        loadFragment(fragment_ejercicio);
                    }
                };
                timerT.start();
            }
        });

        // Crear un nuevo CountDownTimer con el tiempo en milisegundos (duration * 1000)
        CountDownTimer timerT = new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                // Pausing is done by cancelling from inside the tick. A later resume therefore
                // always builds a new timer, and this one never runs again.
                if(isPaused==false && isCanceled==false) {
                    // Actualizar el TextView
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calcular el progreso y actualizar la ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // The remaining time is saved on each active tick so that the continue button
                    // can pick up from it.
                    timeRemaining = millisUntilFinished;
                }else this.cancel();
            }

            public void onFinish() {
                // The "pito" and "voz" preferences both default to true, so the whistle and speech
                // play unless they have been turned off.
                boolean flagP = sharedPref.getBoolean("pito", true);
                if (flagP) {SoundPool.playWhistle(getContext());}

                boolean flagV = sharedPref.getBoolean("voz", true);
                if (flagV) {
                    String msg = ejercicioName;
                    ttsManager.initQueue(msg);
                }

                progressBar.setProgress(0);

                // Cargar el fragmento
                Fragment fragment_ejercicio = new M10();
                loadFragment(fragment_ejercicio);
            }
        };
        // Iniciar el CountDownTimer
        timerT.start();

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
        // Leaving the screen sets the pause flag, so the timer cancels itself on its next tick
        // instead of finishing in the background.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit() schedules the replace. This fragment and its view stay around until the
        // transaction runs.
        fragmentTransaction.commit(); // save the changes
    }
}
