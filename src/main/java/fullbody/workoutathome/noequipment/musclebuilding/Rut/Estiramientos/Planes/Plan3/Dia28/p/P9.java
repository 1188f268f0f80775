/*
 * Shows the rest countdown before the next exercise, whose name, description, GIF and video are
 * the Dia28 fields ending in 09. The back button announces the name ending in 08. A countdown of
 * Dia28.timePause seconds starts in onCreateView and ticks every 100 ms, writing whole seconds to
 * the timer text, a 100-to-0 value to the progress bar and the time left to timeRemaining. The
 * pause, info, back and skip buttons and onPause stop it only through the isPaused and isCanceled
 * flags, which each tick checks before calling cancel(). Continue starts a new timer from the
 * saved time, and the end of either countdown, or skip, loads M9, while back loads M8.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia28.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia28.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia28.exercise.M9;

public class P9 extends Fragment {

    //variables para poder hacer el timer
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;

    // booleania que verifica si el ejercicio se debe cancelar o esta pausado
    private boolean isPaused = false;
    /**
     * Set along with isPaused only when this fragment is being left, so the countdown still
     * running cancels itself instead of later replacing whatever fragment is shown.
     */
    private boolean isCanceled = false;
    /**
     * Updated only on ticks that run while unpaused; pressing continue before any such tick starts
     * a timer of 0 ms.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;

    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Previous exercise's name, spoken by the back button before it shows M8.
        ejercicio0Name = Dia28.ejercicio08;
        ejercicioName = Dia28.ejercicio09;
        ejercicioDesc = Dia28.desc09;
        ejercicioGif = Dia28.gif09;
        ejercicioVideo = Dia28.video09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Loads the image from ejercicioGif; the animation is then driven by onStart, onStop and
        // the buttons.
        Glide.with(P9.this).load(ejercicioGif).into(gifImageView);

        ImageView imagen = view.findViewById(R.id.ejer9);
        imagen.setImageResource(R.drawable.ic_ejercicios);
        imagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams param = imagen.getLayoutParams();
        // Changes the height on the marker's current layout params object to 100 pixels without
        // creating new params.
        param.height = 100;

        // Copies captured by the info listener to fill the detail screen's extras.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stops the GIF and pauses the countdown before opening the detail screen; when
                // the user comes back, the rest continues only after pressing continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });

        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        //referencia a shared preference
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        progressBar = view.findViewById(R.id.progressBar);

        // A 180-degree rotation makes the falling progress drain toward the other end of the bar.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        //numero time para rest
        duration = Integer.parseInt(Dia28.timePause);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, e.g. a timePause of "15" gives 15000. The text must parse as a
        // positive integer: other text makes parseInt throw, and duration * 10 is the progress
        // divisor.
        long restDurationInMillis = duration * 1000;

        //pausa la rutina
        ImageView pausar = view.findViewById(R.id.pausa);
        // The click only raises the flag; the timer notices it on its next tick, about 100 ms
        // later, and cancels with timeRemaining kept for continue.
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                //boolean que indica Pause
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        //regresar
        ImageView atras = view.findViewById(R.id.left);
        // Raising both flags first makes the old timer cancel on its next tick rather than
        // finishing and loading M9 after the user has gone back.
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M8());
            }
        });

        //saltarse ejercicio
        ImageView saltar = view.findViewById(R.id.right);
        // Speaks this exercise's name and shows M9 at once, cutting the rest short.
        saltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M9());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        // Clears both flags and builds a new timer for the saved timeRemaining, since the paused
        // timer has already cancelled itself and cannot be restarted.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                CountDownTimer cont = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        // A second pause cancels this timer too and keeps timeRemaining current
                        // for the next continue.
                        if (!isPaused && !isCanceled) {
                            //si no esta cancelado ni pausado
                            //timer progress

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            //Asigna el valor de 0 a 100 en el progressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            //guardar el tiempo que quedo
                            timeRemaining = millisUntilFinished;


                        } else {
                            //si esta cancelado o pausado
                            cancel();
                        }
                    }

                    // This ending skips the whistle, the spoken name and the progress reset that
                    // the first countdown's onFinish performs.
                    @Override
                    public void onFinish() {

                        loadFragment(new M9());
                    }
                }.start();

            }
        });

        CountDownTimer cont = new CountDownTimer(restDurationInMillis, 100) {


            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    //si no esta cancelado ni pausado
                    //timer progress

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    //Asigna el valor de 0 a 100 en el progressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // The bar value is millis left / (duration * 10). For a 15 s rest the divisor
                    // is 150, so 15000 ms left shows 100 and 7500 ms shows 50.
                    progressBar.setProgress(progress);

                    //guardar el tiempo que quedo
                    timeRemaining = millisUntilFinished;

                } else {
                    //si esta cancelado o pausado
                    cancel();
                }


            }

            // The whistle depends on "pito" and speech on "voz", and each is treated as on when
            // the preference was never saved.
            @Override
            public void onFinish() {

                //sonar pito
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                //aqui se pregunta si la sharedPreferences en true o false
                if(sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                progressBar.setProgress(0);

                // Ends the rest by replacing this fragment with M9 in content_main.
                loadFragment(new M9());

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restarts only the GIF; a countdown paused by onPause waits for continue.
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
        // Pausing the fragment raises the flag, so its countdown cancels instead of loading M9
        // while the screen is hidden.
        isPaused = true;
    }

    //reemplaza el fragment mostrado en la actividad
    public void loadFragment(Fragment fragment) {

        //create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        //create a FragmentTransaction to begin transaction and add Fragments
        FragmentTransaction ft = fm.beginTransaction();
        //replace the FrameLayout with new Fragment
        ft.replace(R.id.content_main, fragment);
        //save the changes
        ft.commit();
    }


}
