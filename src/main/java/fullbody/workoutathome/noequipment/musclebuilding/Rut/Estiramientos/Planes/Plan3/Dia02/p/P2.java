/*
 * Runs the rest countdown before the next exercise of Dia02. It reads that exercise's title,
 * description, GIF and video from static fields of Dia02, counts down Dia02.timePause seconds, and
 * then replaces itself with M2. The timers and button handlers share the isPaused, isCanceled and
 * timeRemaining fields. A timer cancels itself on its next tick once either flag is set, and the
 * continue button starts a fresh timer from the last saved timeRemaining. The previous and next
 * buttons swap in ExerciseStep1Fragment or M2, and speech and the whistle follow the "voz" and
 * "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia02.exerciseTimer.ExerciseStep1Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia02.w.M2;

public class P2 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and navigation handlers and by onPause, and cleared only by the
     * continue button.
     */
    private boolean isPaused = false;
    /**
     * Set only by the previous and next buttons, so a timer that is still running stops before the
     * fragment is replaced.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left, written on every live tick; it starts at 0, so pressing continue before
     * any tick passes 0 to the new timer.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name is spoken by the previous button; the other strings describe the exercise
     * that follows this pause.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Everything is read from static fields of Dia02, so those must be filled before this view
        // is created.
        ejercicio0Name = Dia02.ejercicio01;
        ejercicioName = Dia02.ejercicio02;
        ejercicioDesc = Dia02.desc02;
        ejercicioGif = Dia02.gif02;
        ejercicioVideo = Dia02.video02;

        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide only loads the GIF here; its animation is started and stopped separately through
        // GifImageView.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Obtenemos el logo
        ImageView imageView = view.findViewById(R.id.ejer2);
        // Asignamos el nuevo ícono al logo
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer2 marker red so it stands out from the other markers in the layout.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Arreglamos el tamaño
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // The height is set in pixels, not dp, directly on the view's existing params object.
        params.height = 100;

        // These final copies are captured by the info listener and become the extras of the detail
        // intent.
        final String titleText = ejercicioName;
        final String descText = ejercicioDesc;
        final String gifUrl = ejercicioGif;
        final String videoUrl = ejercicioVideo;

        LinearLayout layout = view.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detenemos el GIF y la cuenta atrás
                gifImageView.stopAnimation();
                // The countdown stops on its next tick. After returning, onStart restarts the GIF,
                // but the timer stays stopped until continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        TextView texto = view.findViewById(R.id.textPausa);
        texto.setText(R.string.preparate);

        // Obtener preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The pause length comes as a string in seconds; a non-numeric value makes parseInt throw
        // here.
        duration = Integer.parseInt(Dia02.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating 180 degrees draws the bar from the opposite end as it empties.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // TTSManager needs a Context, so it is set up while the fragment is attached.
        ttsManager.init(getContext());

        // Convertir duración a milisegundos
        long millisInFuture = duration * 1000;

        // Configurar botón de pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag changes; the running timer sees it on its next tick, cancels
                // itself, and leaves timeRemaining at its last live value.
                isPaused = true;
                // getBoolean defaults to true, so speech plays unless "voz" has been stored as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        // Configurar boton de anterior
        ImageView firstView = view.findViewById(R.id.left);
        firstView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags makes the running timer cancel on its next tick instead of
                // updating views after the replacement.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                // Goes back to ExerciseStep1Fragment after announcing the previous exercise name.
                Fragment fragment = new ExerciseStep1Fragment();
                loadFragment(fragment);
            }
        });

        // Configurar boton de siguiente
        ImageView nextView = view.findViewById(R.id.right);
        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the upcoming exercise, then skips the rest of the pause and loads
                    // M2.
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                Fragment fragment = new M2();
                loadFragment(fragment);
            }
        });

        // Configurar botón de continuar
        ImageView continuarView = view.findViewById(R.id.continuar);
        continuarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }
                gifImageView.startAnimation();
                // Clearing both flags lets the new timer's ticks update the views; the old timer
                // already cancelled itself.
                isPaused = false;
                isCanceled = false;
                // Crear y empezar nueva cuenta atrás
                new CountDownTimer(timeRemaining, 100) {
                    // Resumes from timeRemaining with the same tick logic and the same 100 ms
                    // interval as the first timer.
                    public void onTick(long millisUntilFinished) {
                        if (!(isPaused || isCanceled)) {
                            // Actualizar el texto del textView
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example: with duration 10 the divisor is 100, so 10000 ms left gives
                            // 100 and 5000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        } else {
                            this.cancel();
                        }
                    }

                    // Unlike the first timer's finish, this plays no whistle or speech and does
                    // not zero the bar before loading M2.
                    public void onFinish() {
                        Fragment fragment = new M2();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built; for example, 10 seconds becomes
        // 10000 ms.
        new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {
                if (!(isPaused || isCanceled)) {
                    // Actualizar el texto del textView
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    // Cancelling from inside onTick means a pause takes effect at the first tick
                    // after the flag is set, not at the moment of the click.
                    this.cancel();
                }
            }

            // Plays the whistle when "pito" is on and names the exercise when "voz" is on, then
            // empties the bar and moves to M2.
            public void onFinish() {
                // Cuando el CountDownTimer haya terminado, reproducir el sonido del pito
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Poner la barra de progreso a cero.
                progressBar.setProgress(0);
                Fragment fragment = new M2();
                loadFragment(fragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment becomes visible, including after returning from
        // DetailActCls; only the GIF restarts, not the countdown.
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
        // Leaving the screen also pauses the countdown, which then resumes only through the
        // continue button.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must not be null, so this works only while the fragment is attached to its
        // activity.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // The replacement is not added to the back stack, so Back does not return to this pause
        // screen.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
