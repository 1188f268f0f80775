/*
 * Shows the rest countdown that comes before the day's third exercise. It reads that exercise's
 * data, and the second exercise's name, from static Dia23 fields. A countdown of Dia23.timePause
 * seconds starts as soon as the view is built, and its ticks refresh the number, the progress bar
 * and timeRemaining. Pause, info, navigation and onPause only raise isPaused or isCanceled, which
 * makes the timer cancel on its next tick. Continuar starts a new timer from timeRemaining.
 * Finishing, or pressing left or right, swaps in Exercise3Fragment or Exercise2Fragment through
 * loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia23.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia23.exercise.Exercise2Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia23.exercise.Exercise3Fragment;

public class P3 extends Fragment {
    private GifImageView gifImageView;
    /**
     * Rest length in seconds from Dia23.timePause; it is also the base for scaling the progress
     * value.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Checked by every tick of a running timer; when it is true the tick cancels the timer instead
     * of updating the screen.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right navigation; continuar resets it along with isPaused.
     */
    private boolean isCanceled = false;

    /**
     * ejercicio0Name holds the second exercise's name for the back action; the rest describe the
     * third exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    /**
     * Milliseconds left at the last tick that updated the screen; continuar resumes from it, and
     * it is 0 before any tick has run.
     */
    private long timeRemaining = 0;

    /**
     * Builds the view, attaches all button listeners, and starts the countdown at once, so the
     * rest starts when the view is created.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Nombre Ejercicio
        String ejercicioName0 = Dia23.ejercicio02;
        ejercicio0Name = ejercicioName0;
        String ejercicioName = Dia23.ejercicio03;
        this.ejercicioName = ejercicioName;
        TextView textViewName = v.findViewById(R.id.titulo);
        textViewName.setText(ejercicioName);
        gifImageView = v.findViewById(R.id.gifImageView);
        String ejercicioDesc2 = Dia23.desc03;
        ejercicioDesc = ejercicioDesc2;
        String ejercicioGif2 = Dia23.gif03;
        ejercicioGif = ejercicioGif2;
        Glide.with(this).load(ejercicioGif2).into(gifImageView);
        String ejercicioVideo2 = Dia23.video03;
        ejercicioVideo = ejercicioVideo2;

        ImageView imageView = v.findViewById(R.id.ejer3);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // Colours the ejer3 icon red to mark this step as the current one.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Raw pixels rather than dp, so the displayed height depends on screen density.
        layoutParams.height = 100; // Alto en píxeles

        // These finals are what the info listener captures for the detail screen's extras.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout linearLayout3 = v.findViewById(R.id.info);
        linearLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Viewing details pauses the countdown; onStart later restarts only the GIF, so
                // the countdown waits for continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        //Cambiar Frase
        TextView phrase = v.findViewById(R.id.textPausa);
        phrase.setText(R.string.preparate);

        // Preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Ejercicio
        duration = Integer.parseInt(Dia23.timePause);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // A 180 degree rotation makes the bar empty toward the opposite side.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds become milliseconds here, e.g. 10 becomes 10000.
        long duracion = duration * 1000;

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Stopping relies on the timer's own tick check; timeRemaining keeps the value
                // from the last tick before the pause.
                isPaused = true;
                if ( sharedPref.getBoolean("voz", true) )
                {
                    String valueText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(valueText);
                }
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags makes the running countdown stop on its next tick before the
                // screen is swapped.
                isCanceled = true;
                if ( sharedPref.getBoolean("voz", true) )
                {
                    String valueText = ejercicio0Name;
                    ttsManager.initQueue(valueText);
                }
                // Goes back to the second exercise after announcing its name.
                loadFragment(new Exercise2Fragment());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if ( sharedPref.getBoolean("voz", true) )
                {
                    String valueText = ejercicioName;
                    ttsManager.initQueue(valueText);
                }
                // Ends the rest early and opens the third exercise.
                loadFragment(new Exercise3Fragment());
            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if ( sharedPref.getBoolean("voz", true) )
                {
                    String valueText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(valueText);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A new timer is created because the previous one cancelled itself; it covers only
                // the time that was left.
                long remaining = timeRemaining;
                new CountDownTimer(remaining, 100) {

                    @Override
                    public void onTick(long l) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Shows whole seconds by truncating, so 4999 ms shows 4.
                            textView.setText(String.valueOf(l / 1000));
                            // Gives 100 at the start and 0 at the end; with duration 20, l = 10000
                            // gives 10000 / 200 = 50.
                            progressBar.setProgress((int) (l / (duration * 10)));

                            timeRemaining = l;
                        }

                    }

                    @Override
                    public void onFinish() {
                        // This resumed timer ends without the whistle or spoken name that the
                        // first timer uses.
                        loadFragment(new Exercise3Fragment());
                    }
                }.start();
            }
        });

        // The initial countdown runs the whole rest unless a flag is raised, after which only
        // continuar starts another timer.
        new CountDownTimer(duracion, 100) {

            @Override
            public void onTick(long l) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(l / 1000));
                    progressBar.setProgress((int) (l / (duration * 10)));

                    timeRemaining = l;
                }

            }

            @Override
            public void onFinish() {
                // Both preferences default to true, so the whistle and the voice play unless the
                // user disabled them.
                if ( sharedPref.getBoolean("pito", true) )
                {
                    SoundPool.playWhistle(getContext());
                }
                if ( sharedPref.getBoolean("voz", true) )
                {
                    String valueText = ejercicioName;
                    ttsManager.initQueue(valueText);
                }
                // Forces the bar to empty, since truncated tick values may leave it just above 0.
                progressBar.setProgress(0);
                loadFragment(new Exercise3Fragment());
            }
        }.start();

        return v;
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
    public void onPause() //called when device's screen goes into sleep mode
    {
        super.onPause();
        gifImageView.stopAnimation();
        // The flag cancels the running countdown on its next tick, so the rest stays halted after
        // the screen returns.
        isPaused = true;
    }

    /**
     * Swaps the fragment in content_main of the host activity; getActivity() requires that this
     * fragment is still attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
