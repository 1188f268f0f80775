/*
 * Runs the timed rest screen before exercise 13 of this stretching routine, showing that
 * exercise's name and GIF during a countdown. The countdown length and the exercise entries come
 * from static fields of M07Act. One countdown is shared by the button handlers and lifecycle
 * callbacks through isPaused, isCanceled and timeRemaining. It hands over to M13 when time runs
 * out or forward is pressed. Back hands over to M12.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.w.M13;

public class P13 extends Fragment {

    /**
     * Set in onCreateView from M07Act: ejercicioName and its description, GIF and video are entry
     * 13, while ejercicio0Name is entry 12, the name spoken by the back button.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioVideo, ejercicioGif;

    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private int duration;
    private TextView textView;
    /**
     * Every countdown tick checks these two flags and calls cancel() as soon as either is true.
     * The pause, info, back and forward handlers and onPause raise them, and only the continue
     * button lowers them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last live tick. The continue button restarts counting from here,
     * and the value is 0 until a tick has run.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        /* --------------Clase pause------------------ */
        ejercicio0Name = M07Act.ejercicio12;
        ejercicioName = M07Act.ejercicio13;
        ejercicioDesc = M07Act.desc13;
        ejercicioGif = M07Act.gif13;
        ejercicioVideo = M07Act.video13;

        final TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the ejer13 icon with a red tint and a height of 100 pixels, set on its current
        // layout params before the first layout pass.
        ImageView ejer = rootView.findViewById(R.id.ejer13);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejer.getLayoutParams();
        layoutParams.height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout linearLayout = rootView.findViewById(R.id.info);
        // Pauses the GIF and the countdown, then opens DetailActCls with this exercise's title,
        // description, GIF and video under titulo, desc, gif and video. Returning leaves the
        // countdown paused until continue is pressed.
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

        // timePause is parsed as whole seconds; a non-integer string makes parseInt throw
        // NumberFormatException. The same duration later scales the progress value on every tick.
        duration = Integer.parseInt(M07Act.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Girar el círculo 180 grados
        progressBar.setRotation(180f);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a timePause of "20" yields 20000 ms.
        long playTime = duration * 1000;


        /**  Boton Gif pausa ...  */
        ImageView pausas = rootView.findViewById(R.id.pausa);
        pausas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // The voz and pito preferences default to true when unset, so voice and whistle
                // are on unless turned off.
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
                // Raising both flags before the fragment swap makes the current countdown's next
                // tick cancel it rather than keep updating views of the replaced fragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                // Carga el ejercicio anterior
                M12 stretchExerciseFragment12 = new M12();
                // Goes back to M12 after speaking the previous exercise's name.
                loadFragment(stretchExerciseFragment12);

            }
        });

        /* Boton adelantar */
        ImageView btnAdelantar = rootView.findViewById(R.id.right);
        btnAdelantar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Cuts the rest short and opens M13, which is also where the countdown leads when
                // it completes.
                M13 stretchTimerFragment13 = new M13();
                loadFragment(stretchTimerFragment13);
            }
        });

        /**  Boton Gif continuar */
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

                // Counts down only what was left, from timeRemaining. Its onFinish loads M13
                // directly, with no whistle and no spoken name, unlike the first timer.
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Dividing remaining ms by duration * 10 maps the rest onto 100 down
                            // to 0. For example, with duration 20 and 5000 ms left, 5000 / 200 =
                            // 25.
                            int progreso = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progreso);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        M13 stretchTimerFragment13 = new M13();
                        loadFragment(stretchTimerFragment13);
                    }
                }.start();
            }
        });

        // Begins immediately when the view is created, with a tick every 100 ms over the whole
        // rest length.
        new CountDownTimer(playTime, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 1999 ms left shows 1.
                    textView.setText("" + millisUntilFinished / 1000);
                    int progreso = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progreso);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            // Plays the whistle when pito is on and speaks this exercise's name when voz is on. It
            // then zeroes the bar and swaps in M13.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);

                M13 stretchTimerFragment13 = new M13();
                loadFragment(stretchTimerFragment13);
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment starts, but the countdown stays paused because
        // onPause already set isPaused.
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
        // Leaving the screen pauses the countdown at its next tick; only the continue button
        // starts it again.
        isPaused = true;
    }


    /**
     * Called by the back, forward and finish handlers. It swaps the given fragment into
     * content_main of the hosting activity, and the transaction adds no back-stack entry.
     */
    public void loadFragment(Fragment fragment) {
        // Crea una transaccion de fragmento
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Reemplaza el contenido de content_main con el nuevo fragmento
        transaction.replace(R.id.content_main, fragment);
        // Realiza la transacción
        transaction.commit();
    }


}
