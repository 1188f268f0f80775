/*
 * Shows the rest screen that leads into the exercise stored in Dia23's "15" fields, showing that
 * exercise's title and GIF and counting down Dia23.timePause seconds. The countdown runs on a
 * CountDownTimer with 100 ms ticks that checks the isPaused and isCanceled flags the buttons set,
 * and records the time left in timeRemaining so Continue can start a replacement timer from there.
 * Pause, the info screen and onPause only stop the count, while the arrows cancel it and switch
 * fragments: left to M14, right to M15. When either timer reaches zero, M15 replaces this
 * fragment, with voice prompts and a whistle controlled by the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia23.p;

import android.content.Intent;
import android.content.SharedPreferences;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia23.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia23.w.M15;

public class P15 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds of rest; it also sets the progress scale, since one progress unit equals duration *
     * 10 ms.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * The timers read this on every tick and cancel themselves when it is true, so a pause lands
     * within 100 ms rather than instantly.
     */
    private boolean isPaused = false;
    /**
     * Time left in ms at the last unpaused tick; it is the starting length of the timer that
     * Continue creates.
     */
    private long timeRemaining = 0;
    /**
     * Raised by the arrows so a cancelled timer never reaches onFinish and loads M15 again;
     * Continue lowers it.
     */
    private boolean isCanceled = false;
    private GifImageView gifImageView;
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif,ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name (ejercicio14) is kept for the spoken prompt when going
        // back.
        ejercicio0Name = Dia23.ejercicio14;
        ejercicioName = Dia23.ejercicio15;
        ejercicioDesc = Dia23.desc15;
        ejercicioGif = Dia23.gif15;
        ejercicioVideo= Dia23.video15;

        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // The GIF string is loaded asynchronously by Glide and tied to this fragment's lifecycle.
        Glide
                .with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        //********* iconos ejercicios
        ImageView myImageView = (ImageView) rootView.findViewById(R.id.ejer15);
        // Highlights slot ejer15 in red; SRC_IN replaces the icon's colors while keeping its
        // outline.
        myImageView.setImageResource(R.drawable.ic_ejercicios);
        myImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = myImageView.getLayoutParams();
        // A fixed height of 100 raw pixels, not dp, written into the existing layout params before
        // the first layout pass.
        layoutParams.height = 100;

        // These finals are what the info click listener captures and puts into the intent.
        final String titu = ejercicioName, des = ejercicioDesc, g = ejercicioGif, v= ejercicioVideo;
        //********** Click Info del ejercicio
        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The detail screen covers this one, so the countdown is paused; when the user
                // returns, only the GIF restarts, through onStart.
                gifImageView.stopAnimation();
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not an integer string, so no timer is
        // started in that case.
        duration = Integer.parseInt(Dia23.timePause); //segundos
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // El inicio de abajo y al reves
        textView = rootView.findViewById(R.id.timer);

        //inicia voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a duration of 20 seconds yields 20000 ms for the first timer.
        final long waitTime = 1000 * duration;

        //*************Boton pausa
        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Pausing keeps isCanceled false, leaving timeRemaining valid for Continue.
                isPaused = true;

                // Speaks only when "voz" is on; the preference is treated as on when it has never
                // been set.
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
            }
        });

        //*************Icono Izquierda - ANTERIOR
        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Marking the timer cancelled keeps its onFinish from also replacing the fragment
                // after M14 is loaded.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                //carga el anterior
                Fragment nuevo = new M14();
                loadFragment(nuevo);
            }
        });

        //*************Icono Derecha - SIGUIENTE
        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the upcoming exercise's name as the user skips the rest.
                    ttsManager.initQueue(ejercicioName);
                }

                //carga el siguiente
                Fragment nuevo = new M15();
                loadFragment(nuevo);
            }
        });

        //*************Boton Continuar
        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String frase = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(frase);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The earlier timer cancelled itself on pause, so a new one runs for the saved
                // time: with 8700 ms saved it shows 8 and ends 8.7 s later.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            // Integer division floors the display, so 999 ms left shows 0.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int i = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(i);
                            // Kept current so that repeated pause and Continue cycles never
                            // restart the full rest.
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {

                        // The resumed timer also ends by moving on to M15.
                        Fragment nuevo = new M15();
                        loadFragment(nuevo);
                    }
                }.start();
            }
        });

        // This first countdown starts right away, covering the whole rest with a tick every 100
        // ms.
        new CountDownTimer(waitTime, 100) {
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // For duration 20, 20000 ms gives 20000 / 200 = 100 and 5000 ms gives 25, so
                    // the bar shrinks toward 0.
                    int i = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(i);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {

                // "pito" defaults to true, so the whistle sounds unless it was turned off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);

                Fragment nuevo = new M15();
                loadFragment(nuevo);
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Called on every return to view; it restarts only the GIF animation, not the countdown.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the animation while the fragment is not visible.
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // A paused fragment halts its timer on the next tick, and the user must tap Continue to
        // resume.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached activity; replacing content_main removes this fragment, and commit
        // only schedules that change.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
