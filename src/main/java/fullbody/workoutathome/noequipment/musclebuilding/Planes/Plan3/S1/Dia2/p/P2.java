/*
 * Runs a countdown rest screen before an exercise, reading its name, description, GIF, video and
 * rest length from static fields of Dia02ActTime. onCreateView wires the buttons and starts a
 * countdown. Each tick shows the whole seconds left, sets the progress bar and saves the remaining
 * milliseconds in timeRemaining. Pause, info, back, forward and onPause set the shared isPaused or
 * isCanceled flags, and the countdown calls cancel() on its next tick once either is set. Continue
 * starts a new countdown from timeRemaining. A finished countdown or the forward button replaces
 * the content area with M2, and back replaces it with M1.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia2.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia2.exercise.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia2.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P2 extends Fragment {

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Default preferences: the "voz" and "pito" keys both default to true and gate the spoken
     * prompts and the whistle.
     */
    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds; it sets the countdown length and also scales the progress
     * value on every tick.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Checked on every tick; only the continue button sets it back to false.
     */
    private boolean isPaused = false;
    /**
     * Set by back and forward so the countdown stops on its next tick instead of carrying on after
     * navigation.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; it stays 0 until a tick has run.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name takes the 01 entry and is only spoken by the back button; the other four
        // take the 02 entries and feed the title, GIF and detail screen.
        ejercicio0Name = Dia02ActTime.ejercicio01;
        ejercicioName = Dia02ActTime.ejercicio02;
        ejercicioDesc = Dia02ActTime.desc02;
        ejercicioGif = Dia02ActTime.gif02;
        ejercicioVideo = Dia02ActTime.video02;

        TextView textViewEjer = view.findViewById(R.id.titulo);
        textViewEjer.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer2 = view.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and fills it with color_rojo_dark.
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Editing the existing params in place, before the view is first laid out, is enough for
        // the 100 px height to apply.
        ViewGroup.LayoutParams params = ejer2.getLayoutParams();
        params.height = 100; // Establecer la altura deseada en píxeles

        // Final copies for the info listener, holding the values the fields had when the view was
        // built.
        final String titulo=ejercicioName;
        final String desc=ejercicioDesc;
        final String gif=ejercicioGif;
        final String video=ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el GIF y cambiar el estado a isPaused = true

                gifImageView.stopAnimation();
                // The countdown cancels itself while the detail activity is open, and the user
                // resumes with continue.
                isPaused = true;

                // DetailActCls receives the exercise under the extra keys "titulo", "desc", "gif"
                // and "video".
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textViewPause = (TextView) view.findViewById(R.id.textPausa);
        textViewPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException if timePause is not a plain integer.
        duration= Integer.parseInt(Dia02ActTime.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Rotar la vista 180 grados
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a duration of 30 gives a first countdown of 30000 ms.
        long tiempoTotalMilisegundos = duration * 1000;

        ImageView pausa=view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only stops the GIF and sets the flag; timeRemaining keeps the last value a
                // tick stored.
                gifImageView.stopAnimation();
                isPaused = true;
                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz) {
                    String myText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(myText);
                }
            }
        });

        ImageView left=view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before navigating so this fragment's timer stops on its next
                // tick rather than updating views or finishing after the replacement.
                isPaused = true;
                isCanceled = true;

                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz) {
                    // Going back announces the name taken from ejercicio01.
                    String premiere = ejercicio0Name;
                    ttsManager.initQueue(premiere);
                }

                Fragment fragment = new M1();
                loadFragment(fragment);
            }
        });

        ImageView right=view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz) {
                    // Going forward gives the same spoken prompt as a finished countdown.
                    String premiere = ejercicioName;
                    ttsManager.initQueue(premiere);
                }

                Fragment fragment = new M2();
                loadFragment(fragment);
            }
        });

        ImageView continuar=view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz) {
                    String myText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(myText);
                }

                gifImageView.startAnimation();

                // Clearing both flags lets the new timer's ticks pass the check.
                isPaused = false;
                isCanceled = false;
                // The earlier timer cancelled itself once it saw a flag, so continuing builds a
                // new one from the saved time with the same tick logic.
                long tiempoRestante = timeRemaining;
                new CountDownTimer(tiempoRestante, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            // Convertir milisegundos a formato de tiempo
                            String time = String.valueOf(millisUntilFinished / 1000);

                            // Actualizar los TextViews
                            textView.setText(time);

                            // Calcular el progreso en relación a duration y setear ProgressBar
                            int porcentaje = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(porcentaje);

                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }else {
                            // Detener el temporizador si se activa la pausa
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        // Finishing after a resume loads M2 directly, with no whistle, no spoken
                        // name and no progress reset.
                        Fragment fragment= new M2();

                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Starts as soon as the view is created, with 100 as the tick interval.
        new CountDownTimer(tiempoTotalMilisegundos, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                // Once either flag is set, a tick only calls cancel(), so the paused time never
                // reaches timeRemaining.
                if (!isPaused && !isCanceled) {

                    // Convertir milisegundos a formato de tiempo
                    String time = String.valueOf(millisUntilFinished / 1000);

                    // Actualizar los TextViews
                    textView.setText(time);

                    // Calcular el progreso en relación a duration y setear ProgressBar
                    int porcentaje = (int) (millisUntilFinished / (duration * 10));
                    // With duration 30, 30000 ms gives 30000 / 300 = 100 and 15000 ms gives 50, so
                    // the value falls toward 0. The text for 29999 ms is "29" because the division
                    // truncates.
                    progressBar.setProgress(porcentaje);

                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }else {
                    // Detener el temporizador si se activa la pausa
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Acciones cuando se completa el temporizador
                boolean isPito = sharedPref.getBoolean("pito", true);

                // The whistle plays when "pito" is on or unset.
                if (isPito) {
                    SoundPool.playWhistle(getContext());
                }

                boolean isVoz = sharedPref.getBoolean("voz", true);

                if (isVoz) {
                    String premiere=ejercicioName;
                    ttsManager.initQueue(premiere);
                }
                //asignar progressBar
                progressBar.setProgress(0);

                Fragment fragment=new M2();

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
        // Nothing here clears the flag again except continue, so a paused countdown stays paused
        // after the fragment resumes.
        isPaused = true;

    }

    /**
     * Replaces the content of content_main in the host activity. The fragment must be attached,
     * since getActivity() is null otherwise, and commit() throws IllegalStateException once the
     * activity has saved its state.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
