/*
 * Runs the rest countdown shown before the exercise held in Ent17Activity's ejercicio02, desc02,
 * gif02 and video02 fields, then hands over to M2. onCreateView reads those static fields, wires
 * the buttons and starts a countdown of Ent17Activity.timePause seconds, each tick updating the
 * seconds text, the progress bar and timeRemaining. Pause, left, right, info and onPause only set
 * the isPaused/isCanceled flags, and a running countdown cancels itself on its next tick when it
 * sees them. Continue clears the flags and starts a new countdown from timeRemaining, and a
 * countdown that runs out replaces this fragment with M2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent17.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent17.Ent17Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent17.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent17.w.M2;

public class P2 extends Fragment {

    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TextView textView;
    /**
     * Pause length in whole seconds, parsed with Integer.parseInt from Ent17Activity.timePause,
     * which throws if that text is not an integer; it is also the base of the progress percentage.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, left, right and onPause; cleared only by continue. Countdowns poll it on
     * each tick rather than being cancelled directly.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving for another exercise, so the countdown left behind stops instead of
     * later replacing the newly loaded fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran; it freezes once a countdown cancels itself and
     * is the length of the countdown continue starts.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name holds the previous exercise's name (ejercicio01), spoken when moving left;
     * the others describe the upcoming exercise.
     */
    String ejercicioName,
            ejercicioDesc,
            ejercicioGif,
            ejercicioVideo,
            ejercicio0Name;

    public P2() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ///// EJERCICIOS /////////////////////////////

        ejercicio0Name = Ent17Activity.ejercicio01;
        ejercicioName = Ent17Activity.ejercicio02;
        ejercicioDesc = Ent17Activity.desc02;
        ejercicioGif = Ent17Activity.gif02;
        ejercicioVideo = Ent17Activity.video02;

        TextView title = rootView.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        // animate with glide
        gifImageView = rootView.findViewById(R.id.gifImageView);
        String gif = ejercicioGif;

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Highlights this step's icon in the shared pause layout: ejer2 here, tinted with
        // color_rojo_dark and given a height of 100 pixels.
        ImageView iconIMG = rootView.findViewById(R.id.ejer2);
        //---------- set color icons
        iconIMG.setImageResource(R.drawable.ic_ejercicios);
        iconIMG.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        int h = 100;
        ViewGroup.LayoutParams params = iconIMG.getLayoutParams();
        params.height = h;

        //-- info
        String titu=ejercicioName;
        String des=ejercicioDesc;
        String g=ejercicioGif;
        String v=ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        // Opening the detail screen stops the countdown; because onPause also sets isPaused, it
        // stays stopped on return until continue is tapped.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Pasar datos a la siguiente actividad
                intent.putExtra("titulo",titu );
                intent.putExtra("desc",des );
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        //--------------------

        // get Texto de pausa
        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Obtén las preferencias de sonido del usuario
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Tiempo de pausa en segundos
        duration = Integer.parseInt(Ent17Activity.timePause);

        // Inicia la cuenta atrás
        progressBar =  rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView =  rootView.findViewById(R.id.timer);

        // A new TTSManager is created for each view; every message below is queued only when the
        // voz preference, default true, is on.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Tiempo de la cuenta atrás en milisegundos
        long durationInMillis  = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        // Pause only flags the state; the running countdown cancels on its next tick and leaves
        // timeRemaining at its last value.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                isPaused = true;

                // Válidas si el usuario activo las casillas de SONIDO o VOZ
                if (sharedPref.getBoolean("voz", true)) {
                    String precuenta = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(precuenta);
                }
                // ---------------------
            }
        });

        //- next or prev exercises
        ImageView left = rootView.findViewById(R.id.left);
        // Sets both flags to stop the countdown, announces the previous exercise and goes back to
        // M1.
        left.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                if ( sharedPref.getBoolean("voz", true) ) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M1());

            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        // Skipping ahead announces the upcoming exercise and opens M2 at once, the same place the
        // countdown would reach.
        right.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                if ( sharedPref.getBoolean("voz", true) ) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M2());

            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        // Needs a new countdown object because the earlier one cancelled itself; paused with 12400
        // ms left, it restarts at 12400 ms and first shows 12.
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if ( sharedPref.getBoolean("voz", true) ) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                long durationInMillis  = timeRemaining;

                // The percentage still divides by the full duration, so 12400 ms of a 30 s pause
                // shows 41. Its onFinish goes to M2 without whistle or spoken name.
                new CountDownTimer(durationInMillis, 100) {

                    public void onTick(long millisUntilFinished) {

                        // Si se ha presionado pausa o se ha cambiado de ejercicio, cancelamos la cuenta atrás
                        if (isPaused || isCanceled) {

                            cancel();

                        } else {
                            // Actualiza el TextView con el tiempo restante en segundos
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualiza la animación del ProgressBar
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Porcentaje restante
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {

                        loadFragment(new M2());
                    }
                }.start();

            }
        });

        // Initial countdown, started as soon as the view is built and asked to tick every 100 ms;
        // timePause "30" gives 30 * 1000 = 30000 ms.
        new CountDownTimer(durationInMillis, 100) {

            // progress is the percentage left, millisUntilFinished / (duration * 10): for duration
            // 30 the divisor is 300, so 30000 ms gives 100 and 15000 ms gives 50. The seconds text
            // truncates, so 2999 ms shows 2.
            public void onTick(long millisUntilFinished) {

                // Si se ha presionado pausa o se ha cambiado de ejercicio, cancelamos la cuenta atrás
                if (isPaused || isCanceled) {

                    cancel();

                } else {
                    // Actualiza el TextView con el tiempo restante en segundos
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualiza la animación del ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Porcentaje restante
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            // Only this countdown plays the whistle (pito preference, default true) and speaks the
            // exercise name before resetting the bar and switching to M2.
            public void onFinish() {

                // Válidas si el usuario activo las casillas de SONIDO o VOZ
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // ---------------------

                // Al finalizar la cuenta atrás pasa al ejercicio
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();


        return rootView;
    }


    /**
     * Restarts only the GIF; a countdown stopped by onPause is not restarted here, so the user
     * resumes it with continue.
     */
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

    /**
     * Leaving the foreground, for example for DetailActCls, stops the countdown through the flag.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }


    //---------------------------------------------------------------------------------------------------------------
    public void loadFragment(Fragment fragment) {

        // Replaces the content of content_main in the host activity with the given fragment;
        // getActivity() must be non-null, so the fragment has to be attached when this runs.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
