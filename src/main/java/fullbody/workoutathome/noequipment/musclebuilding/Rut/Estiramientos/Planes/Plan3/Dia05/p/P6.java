package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia05.exercise.ExerciseTimer5Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia05.exercise.ExerciseTimer6Fragment;

public class P6 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;

    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Rest screen shown before the sixth exercise, so the title, GIF and info button all
        // describe the upcoming exercise rather than the previous one.
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Referencias
        ejercicio0Name = Dia05.ejercicio05;
        // The previous exercise's name is kept only so the "left" button can announce it when
        // going back.
        ejercicioName = Dia05.ejercicio06;
        ejercicioDesc = Dia05.desc06;
        ejercicioGif = Dia05.gif06;
        ejercicioVideo = Dia05.video06;

        // Utilizar findViewById() para encontrar la TextView en el layout y establecer el texto
        TextView titulo = rootView.findViewById(R.id.titulo);

        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Obtener la referencia a la imagen
        ImageView imageView5 = rootView.findViewById(R.id.ejer6);

        // Cambiar el recurso de imagen
        imageView5.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN tints the icon's visible pixels with the colour and leaves its transparent areas
        // untouched.
        imageView5.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // The height is in pixels, not dp, and it is set on the existing layout params.
        imageView5.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout layoutInfo = rootView.findViewById(R.id.info);
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown; it resumes only through
                // "continuar", even after coming back.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        // textView first points to the pause label to set its text, then is reassigned to the
        // timer label below; the tick callbacks update only the timer label.
        textView = rootView.findViewById(R.id.textPausa);
        textView.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The rest length is a string in seconds, parsed once here. A non-numeric value throws
        // NumberFormatException.
        duration = Integer.parseInt(Dia05.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains from the opposite side as the remaining time falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed in int and only then widened to long, e.g. 30 seconds gives
        // 30000 ms.
        long descansoMilis = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing only sets the flag; the running timer sees it on its next tick and
                // cancels itself, and timeRemaining keeps the last value shown.
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts default to on when the preference has never been saved.
                boolean voice = sharedPref.getBoolean("voz", true);
                if (voice) {
                    String noMas = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(noMas);
                }
            }
        });

        // Agregar un OnClickListener al icono "left"
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before navigating so the running timer cancels on its next
                // tick and does not also load ExerciseTimer6Fragment when it finishes.
                isPaused = true;
                isCanceled = true;
                boolean voice = sharedPref.getBoolean("voz", true);
                if (voice) {
                    String ejer05 = ejercicio0Name;
                    ttsManager.initQueue(ejer05);
                }
                loadFragment(new ExerciseTimer5Fragment());
            }
        });

        // Agregar un OnClickListener al icono "right"
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                boolean voice = sharedPref.getBoolean("voz", true);
                if (voice) {
                    String ejer06 = ejercicioName;
                    ttsManager.initQueue(ejer06);
                }
                loadFragment(new ExerciseTimer6Fragment());
            }
        });

        // Agregar un OnClickListener al icono "continuar"
        ImageView continuar = rootView.findViewById(R.id.continuar);
        // Each press builds a fresh timer; the earlier one has already cancelled itself because of
        // the pause flag.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean voice = sharedPref.getBoolean("voz", true);
                if (voice) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }

                gifImageView.startAnimation();

                // Establecer los flags isPaused e isCanceled en false
                isPaused = false;
                isCanceled = false;

                // Reiniciar el timer desde el tiempo restante
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the rest left. For example, with duration 30 and 15000 ms
                            // remaining: 15000 / (30 * 10) = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // This is the only way a paused or skipped timer stops; nothing holds
                            // a reference to cancel it from outside.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        loadFragment(new ExerciseTimer6Fragment());
                    }
                };
                countDownTimer.start();
            }
        });

        // The initial rest countdown starts as soon as the view is created, ticking every 100 ms.
        CountDownTimer countDownTimer = new CountDownTimer(descansoMilis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // The "pito" key controls the whistle separately from "voz", which controls the
                // spoken exercise name; both default to true.
                boolean voice = sharedPref.getBoolean("pito", true);
                if (voice) {
                    // sonido
                    SoundPool.playWhistle(getContext());
                }

                boolean vozTTS = sharedPref.getBoolean("voz", true);
                if (vozTTS) {
                    String ejer06 = ejercicioName;
                    ttsManager.initQueue(ejer06);
                }

                progressBar.setProgress(0);
                loadFragment(new ExerciseTimer6Fragment());
            }
        };
        countDownTimer.start();

        return rootView;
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
        // Leaving the screen pauses the countdown, so it does not keep running or change fragments
        // in the background.
        isPaused = true;
        gifImageView.stopAnimation();
    }

    // Método para reemplazar un fragmento cargado por otro que se pasa como parámetro
    public void loadFragment(Fragment fragment) {
        // Replaces whatever fragment is in content_main. The transaction is not added to the back
        // stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
