/*
 * Runs the timed rest screen before exercise 12 of this stretching routine, showing that
 * exercise's title and GIF while a countdown fills the progress bar and the timer text. The rest
 * length and the exercise data are read from static fields of M07Act. All buttons and lifecycle
 * callbacks steer one countdown through the shared flags isPaused and isCanceled plus
 * timeRemaining. When the countdown ends, or forward is pressed, the fragment replaces itself with
 * M12. Back replaces it with M11 instead.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.M07Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.w.M12;

public class P12 extends Fragment {

    /**
     * Filled in onCreateView from M07Act: the current entry (index 12) and, in ejercicio0Name, the
     * previous entry (11), which is the name spoken when going back.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioVideo, ejercicioGif;

    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private int duration;
    private TextView textView;
    /**
     * Both flags are read by every countdown tick; once either is true the tick calls cancel()
     * instead of updating the display. The pause, info, back and forward handlers and onPause set
     * them, and only the continue button clears them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time in milliseconds stored by a tick; the continue button starts a new
     * countdown from this value. It stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        /* --------------Clase pause------------------ */
        ejercicio0Name = M07Act.ejercicio11;
        ejercicioName = M07Act.ejercicio12;
        ejercicioDesc = M07Act.desc12;
        ejercicioGif = M07Act.gif12;
        ejercicioVideo = M07Act.video12;

        final TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints the ejer12 icon red and sets its height to 100 pixels by changing its existing
        // layout params in place before the view is first laid out.
        ImageView ejer = rootView.findViewById(R.id.ejer12);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejer.getLayoutParams();
        layoutParams.height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout linearLayout = rootView.findViewById(R.id.info);
        // Opening the detail screen pauses both the GIF and the countdown. The extras carry this
        // exercise's title, description, GIF and video under the keys titulo, desc, gif and video.
        // Coming back does not resume; the continue button has to be pressed.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detailIntent = new Intent(getContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", titu);
                detailIntent.putExtra("desc", des);
                detailIntent.putExtra("gif", gif);
                detailIntent.putExtra("video", video);
                startActivity(detailIntent);
            }
        });


        final TextView pausa = rootView.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause is the rest length in seconds, held as a string; a value that is not an
        // integer makes parseInt throw NumberFormatException. duration is also the divisor in
        // every tick's progress computation.
        duration = Integer.parseInt(M07Act.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Girar el círculo 180 grados
        progressBar.setRotation(180f);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: timePause "30" gives 30 * 1000 = 30000 ms.
        long playTime = duration * 1000;


        /**  Botón Gif pausa ...  */
        ImageView pausas = rootView.findViewById(R.id.pausa);
        pausas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // With no stored voz value, getBoolean returns true, so speech is on by default;
                // the pito check below defaults the same way.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        /* Boton Regresar */
        ImageView btnRegresar = rootView.findViewById(R.id.left);
        btnRegresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before loadFragment so that the running countdown's next tick
                // cancels it instead of writing to the views of a fragment that has been replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);

                }

                // Carga el ejercicio anterior
                M11 stretchExerciseFragment11 = new M11();
                // Returns to M11; the text spoken beforehand is the previous exercise's name, not
                // this one's.
                loadFragment(stretchExerciseFragment11);

            }
        });

        /* Botón adelante */
        ImageView btnAdelantar = rootView.findViewById(R.id.right);
        btnAdelantar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Skips the rest of the countdown and opens M12, the same screen the countdown
                // opens when it runs out.
                M12 stretchExerciseFragment12 = new M12();
                loadFragment(stretchExerciseFragment12);
            }
        });

        /** Botón Gif continuar */
        ImageView reanudar = rootView.findViewById(R.id.continuar);
        reanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from timeRemaining rather than the full playTime. This timer's onFinish
                // goes straight to M12 without the whistle or the spoken name that the first timer
                // plays.
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Remaining ms divided by duration * 10 falls from 100 to 0 over the
                            // rest. For example, with duration 30 and 15000 ms left, 15000 / 300 =
                            // 50.
                            int progreso = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progreso);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        M12 stretchExerciseFragment12 = new M12();
                        loadFragment(stretchExerciseFragment12);
                    }
                }.start();
            }
        });

        // Starts as soon as the view is built, ticking every 100 ms over the full rest length.
        new CountDownTimer(playTime, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // The shown seconds are truncated, so 2900 ms left displays 2.
                    textView.setText("" + millisUntilFinished / 1000);
                    int progreso = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progreso);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            // Whistles if pito is on and announces the coming exercise if voz is on. It then
            // empties the bar and replaces this fragment with M12.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);

                M12 stretchExerciseFragment12 = new M12();
                loadFragment(stretchExerciseFragment12);
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment starts again. The countdown stays stopped
        // because onPause left isPaused true.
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
        // Setting isPaused here stops the countdown at its next tick whenever the screen is left.
        // It resumes only through the continue button.
        isPaused = true;
    }


    /**
     * Shared by the back, forward and finish handlers. It replaces whatever fills content_main in
     * the hosting activity with the given fragment, and no back-stack entry is added.
     */
    public void loadFragment(Fragment fragment) {
        // Crea una transacción de fragmento
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Reemplaza el contenido de content_main con el nuevo fragmento
        transaction.replace(R.id.content_main, fragment);
        // Realiza la transacción
        transaction.commit();
    }


}
