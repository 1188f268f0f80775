package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.exercises;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.p.P2;

/**
 * First exercise of the day: runs a countdown of timeSerie seconds, then hands over to the pause
 * fragment. isPaused and isCanceled make a running timer cancel itself on its next tick rather
 * than being stopped through a reference.
 */
public class ExerciseFragment extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;

    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left when the timer last ticked; resuming starts a new timer from this value.
     */
    private long timeRemaining = 0;

    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Establecer los valores de las variables
        ejercicio = Dia07.ejercicio01;
        desc = Dia07.desc01;
        gif = Dia07.gif01;
        video = Dia07.video01;
        // The name of the following exercise is spoken when this one ends or is skipped.
        ejercicioNext = Dia07.ejercicio02;

        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Copias para usar dentro del listener
        String title = ejercicio;
        String description = desc;
        String gifUrl = gif;
        String videoUrl = video;


        // Crea un array de ImageViews
        ImageView[] iconViews = {
                view.findViewById(R.id.ejer1)
        };

        // Crea un array de IDs de recursos de imagen
        int[] iconResources = {
                R.drawable.ic_tool_8
        };


        // Raw pixels, not dp, so the on-screen size varies with screen density.
        int iconSize = 100; // establece el tamaño deseado aquí

        // Establece las imágenes y su altura
        for (int i = 0; i < iconViews.length; i++) {
            // A zero entry means no icon, and that view is left untouched.
            if (iconResources[i] != 0) {
                iconViews[i].setImageResource(iconResources[i]);
                iconViews[i].getLayoutParams().height = iconSize;
            }
        }



        LinearLayout llInfoView = view.findViewById(R.id.info);
        llInfoView.setOnClickListener(new View.OnClickListener() {
            // when the LinearLayout is clicked open Activity Detail
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the timer; only the continue button restarts
                // it.
                isPaused = true;

                // Crea un nuevo Intent para abrir la actividad de detalle
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Pasa los datos como extras
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                // Inicia la actividad de detalle
                startActivity(intent);

            }
        });

        // Obteniendo las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must be a plain integer string of seconds; anything else throws
        // NumberFormatException here.
        duration = Integer.parseInt(Dia07.timeSerie);

        ImageView continuarButton = view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Obteniendo el tiempo restante guardado
                long millisLeft = timeRemaining;

                // Resume starts a new timer from timeRemaining. If continue is tapped while a
                // timer is still running, both count down and both call onCountdownFinish. If the
                // timer already ran out, timeRemaining holds the last tick value, which is under
                // 100 ms.
                new CountDownTimer(millisLeft, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Mostrando el tiempo restante en el textView en segundos
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // The bar shows the percentage left: ms / (seconds * 10). For 30 s
                            // with 15000 ms left, 15000 / 300 = 50. The bar is assumed to have a
                            // max of 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guardando el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }else
                            cancel();

                    }


                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();


                // Verificamos si la opción "voz" está activada en las preferencias compartidas
                if (sharedPref.getBoolean("voz", true)) {
                    // Obtenemos el texto del recurso de cadena
                    String text = getResources().getString(R.string.sn_weiter);
                    // Realizamos la operación que maneja nuestro text-to-speech
                    ttsManager.initQueue(text);
                }


            }
        });

        // Pause only sets the flag; the running timer cancels itself on its next tick. Continue
        // later restarts it from timeRemaining.
        ImageView pausarButton = view.findViewById(R.id.pausa);
        pausarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // Verificamos si la opción "voz" está activada en las preferencias compartidas
                if (sharedPref.getBoolean("voz", true)) {
                    // Obtenemos el texto del recurso de cadena
                    String text = getResources().getString(R.string.sn_pause);
                    // Realizamos la operación que maneja nuestro text-to-speech
                    ttsManager.initQueue(text);
                }

                isPaused = true;

            }
        });

        // The left arrow acts exactly like pause; it does not go back to an earlier exercise.
        ImageView atrasButton = view.findViewById(R.id.left);
        atrasButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // Verificamos si la opción "voz" está activada en las preferencias compartidas
                if (sharedPref.getBoolean("voz", true)) {
                    // Obtenemos el texto del recurso de cadena
                    String text = getResources().getString(R.string.sn_pause);
                    // Realizamos la operación que maneja nuestro text-to-speech
                    ttsManager.initQueue(text);
                }

                isPaused = true;

            }
        });

        // Skipping stops the timer through the flags and goes straight to the pause fragment
        // without playing the whistle.
        ImageView pasarButton = view.findViewById(R.id.right);
        pasarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                // Verificamos si la opción "voz" está activada en las preferencias compartidas
                if (sharedPref.getBoolean("voz", true)) {
                    // Obtenemos los recursos de la aplicación
                    Resources resources = getResources();
                    // Obtenemos el texto del recurso de cadena
                    String text = resources.getString(R.string.pausa);
                    // Obtenemos el texto de la siguiente ejercicioNext
                    String ejercicioNextText = ejercicioNext;
                    // Combinamos ambas cadenas de texto
                    String combinedText = text + ejercicioNextText;
                    // Realizamos la operación que maneja nuestro text-to-speech
                    ttsManager.initQueue(combinedText);
                }

                loadFragment(new P2());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar visibly drains from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // ttsManager is created after the listeners are attached, but they only run on click, so
        // it is set by the time they use it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Definiendo la duración en milisegundos
        long millisInFuture = (long) duration * 1000;

        // Ticks every 100 ms so the progress bar moves smoothly; the text still changes once per
        // second. Integer division truncates, so the label shows 0 during the last second.
        new CountDownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Mostrando el tiempo restante en el textView en segundos
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guardando el tiempo restante
                    timeRemaining = millisUntilFinished;

                }else
                    cancel();

            }


            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Animation is tied to visibility; onStop pairs with this, so returning from the detail
        // screen restarts the GIF without restarting the timer.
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
        // Leaving the screen sets isPaused, so the timer cancels itself on its next tick; the user
        // must tap continue to resume.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is null once the fragment is detached, so this is safe to call only while
        // the fragment is attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Shared by natural timer end: resets the bar, plays the whistle and the spoken cue if those
     * preferences are on (both default to true), then moves to the pause step.
     */
    private void onCountdownFinish() {
        // Restablecer la barra de progreso al 0
        progressBar.setProgress(0);

        Boolean pito = sharedPref.getBoolean("pito", true);

        if (pito) {
            // Reproduciendo el sonido
            SoundPool.playWhistle(getContext());
        }
        // Verificamos si la opción "voz" está activada en las preferencias compartidas
        if (sharedPref.getBoolean("voz", true)) {
            // Obtenemos los recursos de la aplicación
            Resources resources = getResources();
            // Obtenemos el texto del recurso de cadena
            String text = resources.getString(R.string.pausa);
            // Obtenemos el texto de la siguiente ejercicioNext
            String ejercicioNextText = ejercicioNext;
            // Combinamos ambas cadenas de texto
            String combinedText = text + ejercicioNextText;
            // Realizamos la operación que maneja nuestro text-to-speech
            ttsManager.initQueue(combinedText);
        }

        // Cargando el fragmento de pausa
        loadFragment(new P2());
    }

}
