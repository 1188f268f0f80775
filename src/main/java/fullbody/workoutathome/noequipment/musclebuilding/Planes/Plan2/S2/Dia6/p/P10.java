package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.exercise.M9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Rest screen shown before exercise 10 of day 6. It counts down the pause from
 * Dia06ActTime.timePause and then moves on to M10. Left goes back to M9, right skips ahead to M10.
 */
public class P10 extends Fragment {

    String ejercicio0Name;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private boolean isPaused = false, isCanceled = false;
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View afv = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name holds the previous exercise (09). It is announced only when going back,
        // while ejercicioName (10) is announced when moving forward or when the rest ends.
        ejercicio0Name = Dia06ActTime.ejercicio09;
        ejercicioName = Dia06ActTime.ejercicio10;
        ejercicioDesc = Dia06ActTime.desc10;
        ejercicioGif = Dia06ActTime.gif10;
        ejercicioVideo = Dia06ActTime.video10;
        ((TextView) afv.findViewById(R.id.titulo)).setText(ejercicioName);

        // GIF
        // Encuentra la vista en el diseño
        gifImageView = (GifImageView) afv.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marca el ejercicio actual
        ImageView imageView = (ImageView) afv.findViewById(R.id.ejer10);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN tints only the icon's opaque pixels, so this step's marker in the progress row
        // shows as a red silhouette.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Define el alto deseado en píxeles
        int anchoEnPixelesImgView = 100;
        // Only the height is changed on the existing params object, so this step's marker stands
        // taller than the others.
        params.height = anchoEnPixelesImgView;

        // Carga Info sobre ejercicio
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = (LinearLayout) afv.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cuando se mueve de este lugar la animación de GIF se vara
                gifImageView.stopAnimation();
                // Setting isPaused makes the running countdown cancel itself on its next tick, so
                // the rest does not run out while the detail screen is open.
                isPaused = true;
                // Intent para mostrar una nueva actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Agregar datos extra al Intent
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) afv.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The pause length is in whole seconds. parseInt throws if timePause is not a plain
        // integer, and the view would not be created.
        duration = Integer.parseInt(Dia06ActTime.timePause);
        progressBar = (ProgressBar) afv.findViewById(R.id.progressBar);
        // A 180° rotation makes the bar drain as the remaining time falls.
        progressBar.setRotation(180);
        textView = (TextView) afv.findViewById(R.id.timer);

        // Created before any countdown or click can call initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Milisegundos
        long DURATION = duration * 1000;

        // BOTONs
        // Pausa
        ImageView pausa = (ImageView) afv.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Cuando se mueve de este lugar la animación de GIF se vara
                gifImageView.stopAnimation();
                isPaused = true;
                // Verificar si el sonido está habilitado antes de reproducirlo
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        //Atras
        ImageView left = (ImageView) afv.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the fragment is replaced, so the countdown cancels on
                // its next tick instead of finishing and loading another fragment.
                isPaused = true; // Marcar el temporizador como pausado
                isCanceled = true; // Marcar el temporizador como cancelado
                // Verificar si el sonido está habilitado antes de reproducirlo
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M9());
            }
        });

        // Adelante
        ImageView right = (ImageView) afv.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the countdown cancels itself instead of running onFinish
                // and loading M10 a second time.
                isPaused = true; // Marcar el temporizador como pausado
                isCanceled = true; // Marcar el temporizador como cancelado
                // Verificar si el sonido está habilitado antes de reproducirlo
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M10());
            }
        });

        // Continuar - Play
        ImageView continuar = (ImageView) afv.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Verificar si el sonido está habilitado antes de reproducirlo
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // Cuando se pausa se vara, entonces para reanudar se debe inicializar
                gifImageView.startAnimation();

                // Both flags are cleared before the new timer starts. Otherwise its first tick
                // would see a stale flag and cancel it at once.
                isPaused = false; // Marcar el temporizador como reanudado
                isCanceled = false; // Marcar el temporizador como reanudado

                // Crea una nueva instancia de CountDownTimer
                long currentTimeRemaining = timeRemaining;

                // This resumes from the last time seen by a tick, not from the full pause.
                // timeRemaining is 0 until a tick has run. Each press starts another timer.
                new CountDownTimer(currentTimeRemaining, 100) {
                    @Override
                    public void onTick(long duration) {
                        if (isPaused || isCanceled) { // Verificar si el temporizador está pausado o cancelado
                            cancel(); // Detener el temporizador

                        } else {
                            // Actualiza la UI con el tiempo restante
                            textView.setText(String.valueOf(duration / 1000));
                            // This scales milliseconds to a share of the full pause. With
                            // timePause "20", 10000 ms left gives 10000 / (20 * 10) = 50.
                            int progress = (int) (duration / (P10.this.duration * 10));
                            progressBar.setProgress(progress);
                            // This is stored only while running, so a later resume continues from
                            // here.
                            timeRemaining = duration; // Actualizar el valor de tiempo restante
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first countdown, a rest that ends after a resume moves on to
                        // M10 without the whistle or the spoken exercise name.
                        loadFragment(new M10());
                    }
                }.start(); // Inicia el temporizador
            }
        });

        // Crea una nueva instancia de CountDownTimer
        new CountDownTimer(DURATION, 100) {
            @Override
            public void onTick(long duration) {
                // A pause is honoured only at the next tick, up to 100 ms later. A cancelled timer
                // is never restarted; the continue button creates a new one.
                if (isPaused || isCanceled) { // Verificar si el temporizador está pausado o cancelado
                    cancel(); // Detener el temporizador

                } else {
                    // Actualiza la UI con el tiempo restante
                    textView.setText(String.valueOf(duration / 1000));
                    // The same scaling as the resumed timer, for example 20 s of rest with 5000 ms
                    // left gives 25.
                    int progress = (int) (duration / (P10.this.duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = duration; // Actualizar el valor de tiempo restante
                }
            }

            @Override
            public void onFinish() {
                // Reproduce el silbato despues de la cuenta regresiva del temporizador

                // Verificar si el sonido está habilitado antes de reproducirlo
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                // Verificar si el sonido está habilitado antes de reproducirlo
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Resetear el progreso de la barra de progreso
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start(); // Inicia el temporizador

        return afv;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation restarts on return, but the countdown stays stopped until continue is
        // pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // En caso de salir de la App
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // En caso de salir de la App
        gifImageView.stopAnimation();
        // When the app leaves the foreground, the countdown cancels on its next tick, so the rest
        // does not keep running in the background.
        isPaused = true; // Marcar el temporizador como pausado
    }

    /**
     * This replaces rather than adds, so this fragment's timers lose their screen. They are
     * stopped only through the isPaused and isCanceled flags.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
