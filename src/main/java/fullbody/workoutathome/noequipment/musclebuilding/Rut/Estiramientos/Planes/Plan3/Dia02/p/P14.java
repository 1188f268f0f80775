/*
 * Counts down a rest period of Dia02.timePause seconds while showing the name, animation and
 * highlighted icon of exercise 14 from Dia02, then replaces itself with an M14 fragment in the
 * activity's content_main container. The countdown uses the CountDownTimer helper with 100 ms
 * ticks. Each tick updates the seconds label and the progress bar, and stores what is left in
 * timeRemaining. Pause, info, back, skip and the fragment's own onPause stop it by setting
 * isPaused or isCanceled, which the next tick reads before cancelling. Continue starts a fresh
 * timer from timeRemaining, and voice and whistle cues follow the "voz" and "pito" preferences,
 * both on by default.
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia02.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia02.w.M14;

public class P14 extends Fragment {

    // Attribute
    String ejercicioName;
    /**
     * Preferences are read at click and finish time, so the current "voz" and "pito" values apply
     * each time a cue is due.
     */
    private SharedPreferences sharedPref;
    String ejercicio0Name;
    private TextView textView;

    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds. Dia02.timePause must hold a positive integer: parseInt throws
     * on other text, and duration * 10 is the divisor for every progress update.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * These flags are shared by every timer this fragment creates. A tick that sees either flag
     * set cancels its own timer, so a stop request takes effect within one 100 ms tick, not at
     * once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the latest tick. Continue resumes from here, and the value stays
     * 0 until the first tick has run.
     */
    private long timeRemaining = 0;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name of the exercise before this one, spoken only when the back arrow is pressed. The
        // other four values describe exercise 14, which this screen shows and announces.
        this.ejercicio0Name = Dia02.ejercicio13;
        this.ejercicioName = Dia02.ejercicio14;
        this.ejercicioDesc = Dia02.desc14;
        this.ejercicioGif = Dia02.gif14;
        this.ejercicioVideo = Dia02.video14;

// Mostrar nombre del ejercicio
        TextView tituloView = view.findViewById(R.id.titulo);
        tituloView.setText(ejercicioName);

        // Mostrar imagen o gif del ejercicio
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads ejercicioGif into the view asynchronously, bound to this fragment's
        // lifecycle.
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        // Resaltar el ícono de este ejercicio
        ImageView imageView = view.findViewById(R.id.ejer14);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is set in pixels, not dp, and only icon ejer14 is tinted and resized, which
        // marks this position in the row of icons.
        imageView.getLayoutParams().height = 100;

        // Local copies captured by the info listener below, which passes them to DetailActCls as
        // Intent extras.
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Setting isPaused stops the countdown on its next tick, so the rest does not run
                // out while the detail screen is open. Continue must be pressed to resume.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

      // Mostrar Text Prepárate luego de finalizar el ejercicio y antes de pasar al siguiente ejercicio
        TextView textoPausa = view.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);

        //***** Temporizador *****\\
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Temporizador del ejercicio
        duration = Integer.parseInt(Dia02.timePause);


        progressBar = view.findViewById(R.id.progressBar);
        // Flipped 180 degrees so that the bar, whose value falls as time runs out, drains from the
        // opposite side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        // Initialize TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The int product is widened to long; for example, timePause "30" gives 30000 ms.
        long timeInMilliseconds = duration * 1000;


        // Agregar el listener para el evento de clic en la ImageView "pausa"
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag stops the timer. timeRemaining keeps the value from the last tick,
                // which continue reuses.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String translateText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(translateText);
                }
            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags makes the running timer stop at its next tick, instead of
                // counting on to onFinish and loading M14 after M13 is already shown.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio0Name2 = ejercicio0Name;
                    ttsManager.initQueue(ejercicio0Name2);
                }


                // Goes back to M13, announced with the previous exercise's name.
                M13 fragment = new M13();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Skipping also stops the countdown, then loads M14 with the same spoken name
                // onFinish gives, but with no whistle.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName2 = ejercicioName;
                    ttsManager.initQueue(ejercicioName2);
                }

                M14 fragment = new M14();
                loadFragment(fragment);
            }
        });


        // Agregar el listener para el evento de clic en la ImageView "continuar"
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String translateText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(translateText);
                }

                // Both flags must be cleared before the new timer starts; otherwise its first tick
                // would cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reanudar el CountDownTimer desde donde se detuvo
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {

                    // Same tick logic as the first timer. Progress stays relative to the full
                    // duration: with duration 30 and 12000 ms left, the label reads 12 and the bar
                    // 40.
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);
                            int marchaCompleta = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(marchaCompleta);
                            timeRemaining = millisUntilFinished;
                        }

                        }

                    // Ending a resumed rest plays neither the whistle nor the spoken name that the
                    // first timer's onFinish gives.
                    public void onFinish() {
                        M14 fragment = new M14();
                        loadFragment(fragment);
                    }
                };

                timer.start();


            }
        });


        // Crear un CountDownTimer con el tiempo establecido Cuando finalice ir al siguiente ejercicio
        CountDownTimer timer = new CountDownTimer(timeInMilliseconds, 100) {

            // Runs every 100 ms. Integer division truncates the label, so 2900 ms left shows "2".
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText("" + millisUntilFinished / 1000);
                    // Calcula el progreso de la barra de progreso
                    int marchaCompleta = (int) (millisUntilFinished / (duration * 10));
                    // millisUntilFinished / (duration * 10) is the percentage of the rest still
                    // left: with duration 20 and 15000 ms left, 15000 / 200 = 75.
                    progressBar.setProgress(marchaCompleta);
                    timeRemaining = millisUntilFinished;
                }
            }

            // Whistle and voice are each gated by their own preference, both defaulting to true,
            // before the screen moves on.
            public void onFinish() {
                // Sonar silbato
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                // Mostrar la voz con el nombre del ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName2 = ejercicioName;
                    ttsManager.initQueue(ejercicioName2);
                }

                // Empties the bar before the fragment is replaced.
                progressBar.setProgress(0);

                M14 fragment = new M14();
                loadFragment(fragment);
            }
        };

// Iniciar el temporizador
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation restarts but isPaused is left as it was, so a countdown stopped by onPause
        // stays stopped until continue is pressed.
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
        // Stops the countdown whenever the fragment leaves the foreground, for example when
        // DetailActCls opens.
        isPaused = true;
    }

    // Crear método para mostrar fragmentos dentro del fragmento de una actividad
    public void loadFragment(Fragment fragment) {
        // Load fragment
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes this fragment from content_main. getActivity() is used without a check,
        // so the fragment must still be attached when a timer or click calls this.
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit is asynchronous; the swap happens on a later pass of the main thread.
        fragmentTransaction.commit();
    }

}
