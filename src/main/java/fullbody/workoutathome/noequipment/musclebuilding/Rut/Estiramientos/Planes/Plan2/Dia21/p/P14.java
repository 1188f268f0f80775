package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia21.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia21.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia21.w.M14;

/**
 * Rest screen shown before exercise 14 of Dia21. It counts down Dia21.timePause seconds, then
 * replaces itself with M14; left goes back to M13 and right skips straight to M14.
 */
public class P14 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Holds the name of exercise 13. Only the left button speaks it.
        ejercicio0Name = Dia21.ejercicio13;
        ejercicioName = Dia21.ejercicio14;
        ejercicioDesc = Dia21.desc14;
        ejercicioGif = Dia21.gif14;
        ejercicioVideo = Dia21.video14;

        // Configurar el texto para el TextView
        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlight this exercise's icon
        ImageView iconoE = rootView.findViewById(R.id.ejer14);
        iconoE.setImageResource(R.drawable.ic_ejercicios);
        iconoE.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is in pixels, not dp, because layout params take raw pixels.
        iconoE.getLayoutParams().height = 100;

        // Copies captured by the info listener. They keep the values read from Dia21 when the view
        // was created.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        // Configurar el OnClick para el botón
        LinearLayout boton = rootView.findViewById(R.id.info);
        boton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown; it does not resume by itself on
                // return.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Default preferences hold the voz and pito switches read below. Both count as on when
        // never set.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());

        // Throws NumberFormatException if timePause does not hold a plain integer.
        duration = Integer.parseInt(Dia21.timePause);// Pause duration in seconds

        // Set the progress bar to rotate counterclockwise and get the TextView
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180f);
        textView = rootView.findViewById(R.id.timer);

        //Configuracion TTS
        ttsManager = new TTSManager();
        // Created before any click handler or timer callback can run, since those only fire after
        // the view is returned.
        ttsManager.init(getContext());

        // Start the countdown timer
        long durationInMilliseconds = duration * 1000;

        // Pause only sets the flag. The running timer sees it on its next tick and cancels itself,
        // and timeRemaining keeps the time left for continue.
        ImageView botonP = rootView.findViewById(R.id.pausa);
        botonP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Pausar el CountDownTimer
                if (sharedPref.getBoolean("voz", true)) {
                    String pa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pa);
                }
            }
        });

        ImageView botonL = rootView.findViewById(R.id.left);
        botonL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running timer cancels itself before this fragment is
                // replaced.
                isPaused = true;
                isCanceled = true;

                // Pausar el CountDownTimer
                if (sharedPref.getBoolean("voz", true)) {
                    // The left button speaks only the previous exercise's name, with no prefix.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M13());
            }
        });

        ImageView botonR = rootView.findViewById(R.id.right);
        botonR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                // Pausar el CountDownTimer
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name of exercise 14, the same text the natural finish uses.
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M14());
            }
        });

        // Continue starts a fresh timer from timeRemaining, the value saved by the last tick
        // before the pause. Before any tick, timeRemaining is still 0.
        ImageView botonC = rootView.findViewById(R.id.continuar);
        botonC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn);
                }
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts, or its first tick would
                // cancel it.
                isPaused = false;
                isCanceled = false;

                //Iniciar de nuevo el CounDownTimer
                // Reanudar la cuenta regresiva.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pause, skip and onPause only set flags. A running timer stops itself on
                        // its next tick, within about 100 ms.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division truncates, so 9,950 ms left shows 9.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same scaling as the first timer, based on the full duration rather
                            // than the time left when resuming, so the bar carries on from where
                            // it stopped instead of refilling.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // On resume, the finish skips the whistle and the spoken exercise name
                        // that the first timer gives.
                        loadFragment(new M14());
                    }
                }.start();
            }
        });

        // The first timer starts as soon as the view is built. Any pause, skip or onPause cancels
        // it for good, and only the continue button starts a new one.
        new CountDownTimer(durationInMilliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Update the TextView with the remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Progress shows the percentage of time remaining
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // With timePause "20" the divisor is 200, so 10,000 ms left gives 50 and the
                    // bar runs from 100 down to 0. A duration of 0 makes the division above throw
                    // ArithmeticException.
                    progressBar.setProgress(progress);

                    // Saved on each tick so the continue button can resume from this point.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // When the countdown finishes, play the whistle
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle counts as on when the pito key has never been set.
                    SoundPool.playWhistle(getContext());
                }
                //Mensaje TTS
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Reset the progress bar
                progressBar.setProgress(0);

                // The name is queued before the replace, so the announcement belongs to the next
                // screen's exercise.
                loadFragment(new M14());
            }

        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación cuando el fragmento se hace visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación cuando el fragmento ya no es visible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause the animation when the fragment is paused
        gifImageView.stopAnimation();
        // Leaving the fragment, for example to DetailActCls, counts as a pause. The countdown only
        // restarts through the continue button.
        isPaused = true;

    }

    /**
     * Uses getActivity(), so the fragment must still be attached when a timer finishes or a button
     * fires.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
