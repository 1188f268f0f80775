/*
 * Runs the rest countdown shown before exercise 13 of this day, with that exercise's title and GIF
 * on screen while a timer counts down the pause length read from Dia03ActTime.timePause.
 * onCreateView copies the exercise data from static fields, starts a CountDownTimer, and wires
 * buttons that share the isPaused, isCanceled and timeRemaining fields with it. The timer checks
 * those flags on each 100 ms tick and cancels itself when one is set, and continuar starts a fresh
 * timer from the last saved remaining time. Finishing or skipping ahead replaces this fragment
 * with M13, and going back replaces it with M12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P13 extends Fragment {

    /**
     * Pause length in seconds; it sets the timer length and is the base of the progress
     * percentage.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;

    /**
     * Name of the previous exercise, spoken when the left button goes back to it.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    private TTSManager ttsManager = null;
    /**
     * Checked at the start of every onTick; once set, the timer cancels itself within about 100
     * ms.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the skip buttons and cleared again by continuar.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the most recent tick; continuar uses it as the new timer length, and it
     * is 0 before any tick has run.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Dia03ActTime must have filled these statics before this fragment is created; they are
        // read only here.
        ejercicio0Name = Dia03ActTime.ejercicio12;
        ejercicioName = Dia03ActTime.ejercicio13;
        ejercicioDesc = Dia03ActTime.desc13;
        ejercicioGif = Dia03ActTime.gif13;
        ejercicioVideo = Dia03ActTime.video13;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);

        Glide.with(this).load(ejercicioGif).into(gifImageView);


        ImageView infoImageView = v.findViewById(R.id.ejer13);

        infoImageView.setImageResource(R.drawable.ic_ejercicios);
        infoImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is set in pixels on the existing layout params.
        infoImageView.getLayoutParams().height = 100;


        // Locals hold the values so the anonymous listener captures them as they were when the
        // view was built.
        String titu = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout info =  v.findViewById(R.id.info);
        // Opening the detail screen stops the GIF and pauses the timer, so on return the countdown
        // stays stopped until continuar is pressed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // detener gif animation
                gifImageView.stopAnimation();

                // Indicar que el cronómetro está en pausa
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });

        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Obtener la preferencia compartida
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


         // Duración del cronómetro en segundos
        duration = Integer.parseInt(Dia03ActTime.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties from the opposite end.
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());



        // Total time is duration * 1000 ms, ticking every 100 ms; a pause of 20 s gives 20000 ms.
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Verificar si el temporizador ha sido pausado o cancelado
                if (isPaused || isCanceled) {
                    this.cancel();
                    return;
                }

                // Actualizar el texto
                textView.setText(String.valueOf(millisUntilFinished / 1000));

                // actualizar el progreso del progressBar
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);

                timeRemaining = millisUntilFinished; //save time
            }

            @Override
            public void onFinish() {
                // Both the whistle and the spoken name default to on when their preference is
                // missing.
                if (sharedPref.getBoolean("pito", true)) {
                    // play whistle
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name of the coming exercise just before switching to it.
                    ttsManager.initQueue(ejercicioName);
                }

                // Establecer el progreso del progressBar a 0
                progressBar.setProgress(0);

                // Crear una instancia del segundo fragmento
                Fragment fragment = new M13();

                // Cargar el fragmento
                loadFragment(fragment);
            }

        }.start();


        // pausa
        ImageView pausa = v.findViewById(R.id.pausa);
        // Stops the GIF and raises the flag without cancelling the timer directly; the next tick
        // does that, and timeRemaining holds the last saved value.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // detener gif animation
                gifImageView.stopAnimation();


                // Indicar que el cronometro esta en pausa
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // audio
                    String pausePlay = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausePlay);
                }
            }
        });

        // ejercicio anterior
        ImageView left = v.findViewById(R.id.left);
        // Stops the timer through both flags, announces the previous exercise and shows M12 in
        // place of this screen.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Indicar que el cronometro esta en pausa
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // audio
                    String audioWiederholen = ejercicio0Name;
                    ttsManager.initQueue(audioWiederholen);
                }
                // Crear una instancia de M12
                Fragment fragment = new M12();
                // Cargar el fragmento
                loadFragment(fragment);
            }
        });
        // ejercicio siguiente
        ImageView right = v.findViewById(R.id.right);
        // Ends the pause early: the timer is stopped through the flags, the exercise name is
        // spoken if "voz" is on, and M13 replaces this screen.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Indicar que el cronometro esta en pausa
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // audio
                    String audioVideo = ejercicioName;
                    ttsManager.initQueue(audioVideo);
                }
                // Crear una instancia de M13
                Fragment fragment = new M13();
                // Cargar el fragmento
                loadFragment(fragment);
            }
        });

        // reanudar

        ImageView continuar =  v.findViewById(R.id.continuar);
        // The flags are cleared before the new timer is built; otherwise its first tick would
        // cancel it.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    // audio
                    String audioWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(audioWeiter);
                }

                gifImageView.startAnimation();

                // Indicar que el cronometro ya no esta en pausa
                isPaused = false;
                isCanceled = false;

                // iniciar el cronometro desde el tiempo restante
                new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Verificar si el temporizador ha sido pausado o cancelado
                        if (isPaused || isCanceled) {
                            this.cancel();
                            return;
                        }

                        // Actualizar el texto
                        textView.setText(String.valueOf(millisUntilFinished / 1000));

                        // actualizar el progreso con el tiempo restante
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);

                        timeRemaining = millisUntilFinished; //save time
                    }

                    @Override
                    public void onFinish() {

                        // Crear una instancia del segundo fragmento
                        Fragment fragment = new M13();

                        // Cargar el fragmento
                        loadFragment(fragment);
                    }

                }.start();
            }
        });

        return v;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF on becoming visible; the countdown resumes only through continuar.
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
        // Pausing here keeps a background countdown from finishing and replacing fragments while
        // the screen is not in front.
        isPaused = true;
    }

    /**
     * Replaces the content of R.id.content_main with the given fragment, without a back stack
     * entry, so Back does not return here. The fragment must be attached, because getActivity() is
     * used without a check.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }



}
