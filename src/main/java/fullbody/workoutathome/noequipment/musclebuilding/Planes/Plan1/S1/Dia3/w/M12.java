/*
 * Runs a timed exercise screen from the entries numbered 12 in Dia03ActTime, announcing entry 13's
 * name as the next exercise. onCreateView fills the title and GIF, registers listeners, creates
 * the TTS manager and starts a countdown of Dia03ActTime.timeSerie seconds. The buttons, lifecycle
 * callbacks and timers share isPaused, isCanceled and timeRemaining: a flag stops the current
 * timer on its next tick, and "continuar" starts another from the last saved remainder. Completion
 * and the right arrow both load P13, and the left arrow loads P12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.w;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M12 extends Fragment {

    // Decleración de variables
    private SharedPreferences sharedPref;

    /**
     * Set on every running tick to remaining milliseconds over duration * 10, about 100 at the
     * start and 0 at the end.
     */
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TextView textView;
    /**
     * Whole seconds from timeSerie, used for the first timer's length and for the progress
     * divisor.
     */
    private int duration;
    /**
     * Every use is inside a listener or onCountdownFinish, so init has already run by the time it
     * is called.
     */
    private TTSManager ttsManager = null;
    /**
     * Any set flag makes the next tick cancel the timer; only "continuar" clears it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons before the fragment is swapped.
     */
    private boolean isCanceled = false;
    /**
     * Holds the last remaining-time value seen by a tick and seeds the timer started by
     * "continuar"; it starts at 0.
     */
    private long timeRemaining = 0;

    /**
     * ejercicioNext is not shown on screen; it only goes into spoken phrases.
     */
    String ejercicio, ejercicioNext, desc, gif, video;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for the fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia03ActTime.ejercicio12;
        desc = Dia03ActTime.desc12;
        gif = Dia03ActTime.gif12;
        video = Dia03ActTime.video12;
        // Entry 13 supplies only the name spoken by the right arrow and on completion.
        ejercicioNext = Dia03ActTime.ejercicio13;

        TextView tittle = rootView.findViewById(R.id.titulo);
        tittle.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the gif string into the view; the buttons and lifecycle callbacks start and
        // stop its animation separately.
        Glide.with(this).load(gif).into(gifImageView);

        // These locals let the anonymous info listener capture the values; from here on they hide
        // the fields.
        String nomapr = ejercicio;
        String desc = this.desc;
        String gif = this.gif;
        String video = this.video;

        ImageView imageView = rootView.findViewById(R.id.ejer12);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Writes a 100-pixel height into the inflated view's params before layout.
        imageView.getLayoutParams().height = 100;

        // Que hacer si da clic en la información del ejercicio
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // The countdown halts on its next tick while details are shown, and resumes only
                // through "continuar".
                isPaused = true;

                // DetailActCls reads the four values from the extras "titulo", "desc", "gif" and
                // "video".
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", nomapr);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video" , video);
                startActivity(i);
            }});

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timeSerie makes parseInt throw NumberFormatException during view creation.
        duration = Integer.parseInt(Dia03ActTime.timeSerie);


        // Handle "Continuar" button click event
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Starts from the remainder the previous timer saved, e.g. 8200 ms, and ticks
                // every 100 ms as before.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {

                        // Stopping works by this check, so a button press takes effect within one
                        // tick interval.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Truncates to whole seconds: 8200 ms shows 8, and under 1000 ms shows
                            // 0.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calcular el progreso a mostrar en ProgressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // With duration 20 the divisor is 200: 20000 ms gives 100 and 8200 ms
                            // gives 41.
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante para continuar el contador
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Announce by voice that the exercise continues
                boolean vos = sharedPref.getBoolean("voz", true);
                // "voz" defaults to true when it has never been saved.
                if( vos == true ) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        // Handle "Pausa" button click event
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The animation stops immediately, while the timer stops on its next tick after
                // the flag below is set.
                gifImageView.stopAnimation();

                boolean vos = sharedPref.getBoolean("voz", true);
                if( vos == true ) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }

                isPaused = true;
            }
        });

        // Handle "Izquierdo" button click event
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags before the swap makes this screen's timer cancel on its next
                // tick.
                isPaused = true;
                isCanceled = true;
                boolean vos = sharedPref.getBoolean("voz", true);
                if(vos == true) {
                    String pausa = getResources().getString(R.string.pausa);
                    // The spoken text joins the "pausa" string and the current exercise name with
                    // no separator.
                    String ej = pausa+ejercicio;
                    ttsManager.initQueue(ej);
                }
                // The left arrow opens P12; the right arrow and completion open P13.
                loadFragment(new P12());
            }
        });

        // Handle "Derecha" button click event
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                boolean vos = sharedPref.getBoolean("voz", true);
                if(vos == true) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ej = pausa+ejercicioNext;
                    ttsManager.initQueue(ej);
                }
                loadFragment(new P13());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // A half turn mirrors the bar, placing its fill at the opposite end from an unrotated bar.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);


        // Initialize the TTS Manager
        ttsManager  = new TTSManager();
        ttsManager.init(getContext());

        // Milliseconds for the first timer, e.g. 20 seconds becomes 20000.
        long t = duration * 1000;
        // Start the countdown
        new CountDownTimer(t, 100) {
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calcular el progreso a mostrar en ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante para continuar el contador
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes on start; the countdown needs "continuar".
        gifImageView.startAnimation();

    } @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();

    }

    public void onPause() {

        super.onPause();
        gifImageView.stopAnimation();
        // Pausing the fragment stops the countdown at its next tick, with no automatic resume.
        isPaused = true;
    }

    // Acciones al completar el contador: silbato, voz y paso a la pausa siguiente
    private void onCountdownFinish() {
        // A last tick at 250 ms with duration 20 would leave 1 on the bar, so it is set to 0 here.
        progressBar.setProgress(0); // Restablecer el progreso a 0

        // Silbato si está activado en los ajustes
        boolean pito = sharedPref.getBoolean("pito", true);
        // A missing "pito" key reads as true.
        if(pito == true) {
            SoundPool.playWhistle(getContext());
        }

        // Anunciar por voz el siguiente ejercicio
        boolean vos = sharedPref.getBoolean("voz", true);
        if(vos == true) {
            String pausa = getResources().getString(R.string.pausa);
            String ej = pausa+ejercicioNext;
            ttsManager.initQueue(ej);
        }

        // Pasar al fragmento de pausa siguiente
        loadFragment(new P13());
    }

    // Method to replace the fragment
    public void loadFragment(Fragment fragment) {
        // getActivity() must return the host, so this only works while the fragment is attached.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        // Applied asynchronously by the fragment manager after commit returns.
        ft.commit();
    }
}
