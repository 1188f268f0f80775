/*
 * Runs the rest screen before the thirteenth exercise in Dia09: it shows that exercise's title and
 * GIF, counts down Dia09.timePause seconds and then replaces itself with M13. The countdown is a
 * CountDownTimer created in onCreateView that ticks every 100 ms. Control passes between the timer
 * and the buttons only through the isPaused and isCanceled fields: each tick either refreshes the
 * text, the progress bar and timeRemaining, or cancels the timer when a flag is set. Continue
 * builds a second timer from timeRemaining, and the arrows lead back to M12 or ahead to M13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia09.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia09.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia09.w.M13;

public class P13 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * A tap or lifecycle event sets these flags, and the running timer reacts only at its next
     * tick by cancelling itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The remainder from the most recent unpaused tick; it is 0 until the first tick runs and is
     * where Continue restarts the countdown.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private int duration;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name is only spoken when the left arrow returns to M12.
        ejercicio0Name = Dia09.ejercicio12;//Nombre del ejercicio anterior
        ejercicioName = Dia09.ejercicio13;
        ejercicioDesc = Dia09.desc13;
        ejercicioGif = Dia09.gif13;
        ejercicioVideo = Dia09.video13;

        final TextView textNum3 = view.findViewById(R.id.titulo);
        textNum3.setText(ejercicioName);//AQUI PONGO LA VARIABLE DE ARRIBA DE NOMBRE DEL EJERCICIO

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageEjer = view.findViewById(R.id.ejer13);
        imageEjer.setImageResource(R.drawable.ic_ejercicios);
        imageEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Ajustar la altura de la imagen
        ViewGroup.LayoutParams params = imageEjer.getLayoutParams();
        // The height is set in raw pixels, so the icon's physical size depends on screen density.
        params.height = 100; // Establecer la altura en el valor deseado

        // These snapshots are what the info listener puts into the DetailActCls Intent.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        //Información
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown halts while the details screen is open and does not restart when
                // the user comes back.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        final TextView textCommand = view.findViewById(R.id.textPausa);
        textCommand.setText(R.string.preparate);

        // Both speech ("voz") and whistle ("pito") default to true when the preference has never
        // been stored.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-integer timePause makes parseInt throw NumberFormatException; the same duration
        // later scales the progress value.
        duration = Integer.parseInt(Dia09.timePause); // Duración en segundos
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees reverses the direction in which its fill empties.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long durationMillis = duration * 1000; // Convertir segundos a milisegundos

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing stops only the GIF and the countdown; timeRemaining keeps its last value
                // for Continue.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String command = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(command);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags ahead of the replace makes the old timer cancel on its next
                // tick instead of counting on behind M12.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String command = ejercicio0Name;
                    ttsManager.initQueue(command);
                }

                // The left arrow goes back to M12 and speaks that earlier exercise's name.
                loadFragment(new M12());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String commandPostura2 = ejercicioName;
                    ttsManager.initQueue(commandPostura2);
                }

                // The right arrow leaves the rest early, announcing and opening the upcoming
                // exercise.
                loadFragment(new M13());
            }
        });

        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String command = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(command);
                }

                gifImageView.startAnimation();
                // With both flags cleared, the ticks of the timer below update the screen again.
                isPaused = false;
                isCanceled = false;

                //ProgressBar
                long remaining = timeRemaining;
                // A new timer is needed because the paused one cancelled itself; when it ends it
                // loads M13 directly, with no whistle or spoken name.
                new CountDownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Añadir condición para verificar si está pausado
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration*10 turns the remaining milliseconds into a
                            // percentage, so with duration 20 a remaining 20000 gives 100 and 5000
                            // gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        //ProgressBar
        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The initial countdown starts once the view is created, so the rest begins with
                // no input from the user.
                if (!isPaused && !isCanceled) { // Añadir condición para verificar si está pausado
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // On a full countdown, the whistle sounds and the next exercise is announced
                // before the switch, each only if its preference allows.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String commandPostura2 = ejercicioName;
                    ttsManager.initQueue(commandPostura2);
                }

                // Progress is reset to 0 because the last tick can leave a small nonzero value
                // before onFinish runs.
                progressBar.setProgress(0); // Establecer el progreso a 0 antes de cargar el fragmento
                loadFragment(new M13());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes here; the timer stays stopped after onPause until Continue is
        // tapped.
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
        // Detener animación
        gifImageView.stopAnimation();
        // Backgrounding the screen sets isPaused, so the countdown cancels itself on its next
        // tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() returns a value only while the fragment is attached; replace() puts the
        // new fragment in content_main in place of this one.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
