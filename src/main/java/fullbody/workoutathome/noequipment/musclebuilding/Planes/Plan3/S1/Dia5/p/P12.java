package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Rest screen shown before exercise 12. It counts down the rest time from Dia05ActTime.timePause,
 * then opens M12. The user can pause, resume, open details, or jump back to M11 or forward to M12.
 */
public class P12 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    String ejercicio0Name, ejercicioName, ejercicioDesc,
            ejercicioGif, ejercicioVideo;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private int duration;
    /**
     * The timers read these flags and stop themselves on their next tick. Setting a flag therefore
     * stops the countdown within about 100 ms.
     */
    private boolean isPaused = false; // Variable booleana para saber si se ha pausado
    private boolean isCanceled = false; // Variable booleana para saber si se ha cancelado
    /**
     * Holds the last tick value, so "continuar" can restart from the remaining time. It stays 0
     * until the first tick runs.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name of the previous exercise. It is spoken when the user goes back to M11.
        ejercicio0Name = Dia05ActTime.ejercicio11;
        ejercicioName = Dia05ActTime.ejercicio12;
        ejercicioDesc = Dia05ActTime.desc12;
        ejercicioGif = Dia05ActTime.gif12;
        ejercicioVideo = Dia05ActTime.video12;

        TextView text = view.findViewById(R.id.titulo);
        text.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView etiqueta = view.findViewById(R.id.ejer12);
        etiqueta.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN tints only the opaque pixels of the icon, so the icon keeps its shape.
        etiqueta.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Obtén el ImageView y ajusta la altura
        ImageView imageView = view.findViewById(R.id.ejer12);
        int newHeightInPx = 100;
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The new height is in raw pixels, not dp. It is set before the first layout pass, so no
        // requestLayout call is needed.
        layoutParams.height = newHeightInPx;

       final String titulo = ejercicioName;
       final String desc = ejercicioDesc;
       final String gif = ejercicioGif;
       final String video = ejercicioVideo;
       LinearLayout info = view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The detail screen covers this one. Pausing first keeps the rest time from
                // running out while the user reads it.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String timePause = Dia05ActTime.timePause;
        // Throws NumberFormatException if timePause is not an integer. It must also be non-zero,
        // because the progress formula divides by duration * 10.
        duration = Integer.parseInt(timePause); // Duracion en segundos de la descanso
        progressBar = view.findViewById(R.id.progressBar); // Obtener el ProgressBar
        // With this rotation, the bar empties in the opposite direction.
        progressBar.setRotation(180); // Rotar el ProgressBar 180 grados (mitad de la vuelta)
        textView = view.findViewById(R.id.timer); // Obtener el TextView

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        final long pauseDurationMs = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // lógica a ejecutar cuando se hace clic en el botón
                gifImageView.stopAnimation();
                isPaused = true;

                // If the "voz" key was never stored, voice prompts are on by default.
                if (sharedPref.getBoolean("voz", true)) {
                    String stringText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(stringText);
                }
            }
        });

        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // lógica a ejecutar cuando se hace clic en el botón
                isPaused = true;
                // Setting isCanceled makes the running timer cancel itself instead of reaching
                // onFinish. Otherwise onFinish would load a second fragment after this one has
                // been replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // M11 is loaded when going back.
                loadFragment(new M11());
            }
        });

        ImageView adelante = view.findViewById(R.id.right);
        adelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // lógica a ejecutar cuando se hace clic en el botón
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M12());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // lógica a ejecutar cuando se hace clic en el botón
                if (sharedPref.getBoolean("voz", true)) {
                    String stringText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(stringText);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reiniciar el temporizador desde donde se quedó
                CountDownTimer countDownTimerWithProgressBar = new CountDownTimer(timeRemaining, 100) {

                    // The same tick logic as the first timer, but it starts from timeRemaining
                    // rather than the full rest time.
                    public void onTick(long millisUntilFinished) {
                        // Comprobar si se ha pausado o cancelado
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Actualizar el TextView con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualizar el ProgressBar con el tiempo restante como porcentaje
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Guardar el tiempo restante en la variable
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // This timer only loads M12 when it finishes. It plays no whistle, speaks no
                    // prompt and does not reset the bar.
                    public void onFinish() {
                        // El temporizador ha terminado, mostrar el Fragment
                        loadFragment(new M12());
                    }
                };

                // Iniciar el temporizador
                countDownTimerWithProgressBar.start();
            }
        });


        // Crear un temporizador para la cuenta regresiva y mostrarla en el TextView y el ProgressBar
        CountDownTimer countDownTimerWithProgressBar = new CountDownTimer(pauseDurationMs, 100) {

            public void onTick(long millisUntilFinished) {
                // Comprobar si se ha pausado o cancelado
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Actualizar el TextView con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualizar el ProgressBar con el tiempo restante como porcentaje
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Guardar el tiempo restante en la variable
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // Both the whistle and the voice prompt default to on when their keys are absent.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The bar is cleared, because the last tick usually leaves a small non-zero value.
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        };

        // Iniciar el temporizador
        countDownTimerWithProgressBar.start();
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
        // Leaving the foreground pauses the countdown. Only the "continuar" button restarts it;
        // returning to the screen does not.
        isPaused = true;
    }

    /**
     * Replaces whatever is in R.id.content_main. It is called from timer callbacks too, so the
     * fragment must still be attached to an activity when it runs.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the Fragment using its id and the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // save the changes
        fragmentTransaction.commit();

    }
}
