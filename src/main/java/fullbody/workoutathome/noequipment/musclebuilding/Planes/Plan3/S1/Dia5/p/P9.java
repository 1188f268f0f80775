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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.w.M9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Rest screen shown before exercise 9: it counts down Dia05ActTime.timePause seconds, then opens
 * M9. Left goes back to M8 and right skips straight to M9.
 */
public class P9 extends Fragment {

    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia05ActTime.ejercicio08;
        ejercicioName = Dia05ActTime.ejercicio09;
        ejercicioDesc = Dia05ActTime.desc09;
        ejercicioGif = Dia05ActTime.gif09;
        ejercicioVideo = Dia05ActTime.video09;

        TextView txtEjercName = view.findViewById(R.id.titulo);
        txtEjercName.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Set the image resource, tint it and set its height
        ImageView imageView = view.findViewById(R.id.ejer9);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        int colorDrawable = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imageView.setColorFilter(colorDrawable, PorterDuff.Mode.SRC_IN);

        int height = 100; // altura en píxeles
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = height;


        // Copies captured by the detail listener below.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout btnDetalle = view.findViewById(R.id.info);
        btnDetalle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Also stops the countdown, which stays stopped after returning from the detail
                // screen until continue is pressed.
                isPaused = true; // Actualiza el estado de pausa
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView txtPausaTitle = view.findViewById(R.id.textPausa);
        txtPausaTitle.setText(R.string.preparate);

        // Obtiene la SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Leer la duración de la pausa
        duration = Integer.parseInt(Dia05ActTime.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Flipped so the bar drains from the other side as progress falls.
        progressBar.setRotation(180); // Gira la barra de progreso 180 grados
        textView = view.findViewById(R.id.timer);

        // Inicializa el TTS manager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplied as int before widening to long, so this holds only for durations below
        // 2147483 seconds.
        long durationInMillis = duration * 1000; // Convierte la duración a milisegundos

        // Configurar el OnClickListener para el botón de pausa
        ImageView btnPausa = view.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true; // Actualiza el estado de pausa

                // Verifica la preferencia de voz y anuncia la pausa si está habilitado
                boolean voz = sharedPref.getBoolean("voz", true); // por defecto true
                if (voz) {
                    String descripcion = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(descripcion);
                }
            }
        });

        // Configurar el OnClickListener para el botón de izquierda
        ImageView btnLeft = view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Actualiza el estado de pausa
                // Set so that any running timer cancels on its next tick and does not also load a
                // fragment after this one is replaced.
                isCanceled = true;

                // Verifica la preferencia de voz y reproduce el nombre del ejercicio si está habilitado
                boolean voz = sharedPref.getBoolean("voz", true); // por defecto true
                if (voz) {
                    // Going back speaks the previous exercise name, the one M8 shows.
                    String descripcion = ejercicio0Name;
                    ttsManager.initQueue(descripcion);
                }

                Fragment fragment = new M8();
                loadFragment(fragment);
            }
        });

        // Configurar el OnClickListener para el botón de derecha
        ImageView btnRight = view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Actualiza el estado de pausa
                isCanceled = true;

                // Verifica la preferencia de voz y reproduce el nombre del ejercicio si está habilitado
                boolean voz = sharedPref.getBoolean("voz", true); // por defecto true
                if (voz) {
                    String descripcion = ejercicioName;
                    ttsManager.initQueue(descripcion);
                }

                Fragment fragment = new M9();
                loadFragment(fragment);
            }
        });

        // Configurar el OnClickListener para el botón de continuar
        ImageView btnContinuar = view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Verifica la preferencia de voz y anuncia la continuación si está habilitado
                boolean voz = sharedPref.getBoolean("voz", true); // por defecto true
                if (voz) {
                    String descripcion = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(descripcion);
                }
                gifImageView.startAnimation();

                isPaused = false; // Actualiza el estado de pausa
                isCanceled = false;

                // Reiniciar el CountDownTimer con el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division floors the seconds, so 2999 ms shows "2".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Porcentaje de tiempo restante
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, finishing after a resume opens M9 with no
                        // whistle or voice.
                        Fragment fragment = new M9();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // This first run is the only one that whistles and speaks the next name when it finishes.
        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Timers are never kept as fields. Pausing or navigating only sets a flag, and the
                // timer cancels itself on its next tick, up to 100 ms later.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining time as a share of the whole, 100 at the start and 0 at the end.
                    // With duration 30: 30000 / 300 = 100, and 15000 / 300 = 50. A duration of
                    // zero would divide by zero here.
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Porcentaje de tiempo restante
                    progressBar.setProgress(progress);
                    // Kept so that the continue button can restart from the last value shown.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Verifica la preferencia y reproduce el sonido si está habilitado
                boolean pito = sharedPref.getBoolean("pito", true); // por defecto true
                if (pito) {
                    SoundPool.playWhistle(getContext());
                }

                // Verifica la preferencia de voz y reproduce el nombre del ejercicio si está habilitado
                boolean voz = sharedPref.getBoolean("voz", true); // por defecto true
                if (voz) {
                    String descripcion = ejercicioName;
                    ttsManager.initQueue(descripcion);
                }

                progressBar.setProgress(0);

                Fragment fragment = new M9();
                loadFragment(fragment);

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
        // Leaving the screen stops the countdown, and onStart restarts only the animation. The
        // timer resumes only through continue.
        isPaused = true; // Actualiza el estado de pausa
    }

    /**
     * Replaces whatever fragment is in content_main with the given one.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
