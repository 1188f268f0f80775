/*
 * Runs the rest countdown shown before the exercise held in Dia17's "02" fields, then hands the
 * screen to the M2 fragment. onCreateView reads the exercise data, wires the buttons and starts a
 * countdown of Dia17.timePause seconds. Each tick checks the shared isPaused and isCanceled flags:
 * once either is set, the countdown cancels itself; otherwise it stores the remaining milliseconds
 * in timeRemaining. Continue builds a fresh countdown from timeRemaining, so pausing and resuming
 * depend on that field staying current. Left and right buttons stop the countdown and swap in M1
 * or M2 through loadFragment, while speech and the whistle follow the "voz" and "pito"
 * preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia17.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia17.fragments.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia17.w.M2;

public class P2 extends Fragment {

    /**
     * Seconds readout, written by both the first countdown and any countdown started by Continue.
     */
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds; it sets the start time and is also the divisor that turns remaining
     * milliseconds into a progress percentage.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by Pause, Info, the arrow buttons and onPause; a running countdown does not stop at once
     * but cancels on its next tick, up to 100 ms later.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons; Continue clears it together with isPaused.
     */
    private boolean isCanceled = false;
    private GifImageView gifImageView;
    /**
     * Milliseconds left as of the last tick that ran; Continue restarts from this value, and it
     * stays 0 until the first tick.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view =  inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //obtener nombre del ejercicio
        ejercicio0Name = Dia17.ejercicio01;
        ejercicioName = Dia17.ejercicio02;
        ejercicioDesc = Dia17.desc02;
        ejercicioGif = Dia17.gif02;
        ejercicioVideo = Dia17.video02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide only loads the source here; playback is started and stopped by the lifecycle
        // callbacks and the buttons.
        Glide.with(this).load(ejercicioGif)
                .into(gifImageView);

        ImageView imagePlan = view.findViewById(R.id.ejer2);
        imagePlan.setImageResource(R.drawable.ic_ejercicios);
        // Shows the exercise icon in dark red on the ejer2 indicator.
        imagePlan.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        //cambia tamaño del icono del ejercicio
        ViewGroup.LayoutParams paramsbtn = imagePlan.getLayoutParams();
        // The value is in pixels, not dp; it is set before the view is attached, so the first
        // layout pass uses it.
        paramsbtn.height = 100;

        //detailActCls
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        final LinearLayout Info =  view.findViewById(R.id.info);
        Info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //si se presiona detail se pausa el gif
                gifImageView.stopAnimation();
                // Setting isPaused also halts the countdown on its next tick, so after returning
                // from the detail screen the rest stays stopped until Continue is pressed.
                isPaused =true;
                //detailActCls
                Intent intent1 = new Intent(getContext(), DetailActCls.class);
                intent1.putExtra("titulo", title);
                intent1.putExtra("desc", desc);
                intent1.putExtra("gif", gif);
                intent1.putExtra("video", video);
                startActivity(intent1);

            }
        });

        //mostrar preparate
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        //obtener preferencias de tts y tiempo
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be a decimal integer string; otherwise parseInt throws
        // NumberFormatException and no view is created.
        duration = Integer.parseInt(Dia17.timePause);



        //progress bar
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes its fill shrink from the opposite end as the value
        // drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        //tts
        ttsManager = new TTSManager();
        // Initialised before any listener can queue speech.
        ttsManager.init(getContext());

        // The product is computed as an int and then widened; for example, 30 seconds gives 30000
        // ms.
        long milis = duration * 1000;//milis

        //Boton Pausa
        ImageView BtnPausa = view.findViewById(R.id.pausa);
        BtnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //stop gif
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String text = res.getString(R.string.sn_pause);
                    // Spoken only when "voz" is true, and an unset preference counts as true.
                    ttsManager.initQueue(text);
                }

            }
        });

        //boton back de ejercicio0
        ImageView BtnLeft = view.findViewById(R.id.left);

        BtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // Both flags are set so the running countdown cancels itself rather than reaching
                // onFinish and loading M2 over the fragment chosen here.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the previous exercise's name, since that is where this button leads.
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                //Retornar al fragmento anterior - detenr timer
                loadFragment(new M1());
            }
        });

        //Boton next al ejercicio
        ImageView BtnRight = view.findViewById(R.id.right);

        BtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the upcoming exercise as the user skips the rest of the pause.
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                //Ir al fragmento del ejercicio - detener timer
                loadFragment(new M2());
            }
        });

        //continuar con ejercicio
        ImageView BtnContinue = view.findViewById(R.id.continuar);
        BtnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //tts sounds
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String text = res.getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                //start gif
                gifImageView.startAnimation();
                // The flags are cleared before the new countdown starts; otherwise its first tick
                // would cancel it straight away.
                isPaused = false;
                isCanceled = false;


                //Iniciar timer con el ultimo tiempo transcurrido por la pausa
                long newSpringMillis = timeRemaining;

                //timer to continue
                CountDownTimer Time = new CountDownTimer(newSpringMillis, 100) {

                    public void onTick(long millisUntilFinished) {


                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This gives the percentage of the rest still left. With duration 30
                            // and 15000 ms remaining, 15000 / 300 = 50, which is half of a
                            // 100-step bar.
                            int valor = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(valor);
                            //guardar el ultimo tiempo
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Unlike the first countdown's finish, this plays no whistle or speech and
                    // leaves the bar as it is.
                    public void onFinish() {
                        //Lanzar fragmento del ejercicio
                        loadFragment(new M2());
                    }
                };

                Time.start();
            }
        });

        //timer - pausa
        CountDownTimer timeForPause = new CountDownTimer(milis, 100) { // tick cada 100 ms

            public void onTick(long millisUntilFinished) {

                // The flags are only checked here, so this cancel is how every pause or navigation
                // actually stops the count.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int valor = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(valor);
                    //guardar el ultimo tiempo
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                //sonar silbato
                if (sharedPref.getBoolean("pito", true)) {
                    // Played only when "pito" is true, and an unset preference counts as true.
                    SoundPool.playWhistle(getContext());
                }
                //tts sounds
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                //resetear progressbar
                progressBar.setProgress(0);
                //Lanzar fragmento del ejercicio
                loadFragment(new M2());
            }
        };

        // The GIF is started separately in onStart, after the view is attached.
        timeForPause.start();

        return view;
    }

    //datos del ejercicio
    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    /**
     * Restarts the GIF whenever the fragment becomes visible again, even though the countdown
     * stays paused until Continue.
     */
    @Override
    public void onStart() {
        super.onStart();
        //start gif
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        //stop gif
        gifImageView.stopAnimation();
    }

    /**
     * Marking the fragment paused here stops the countdown when it leaves the foreground; only
     * Continue starts it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        //stop gif
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever fragment sits in content_main; with no addToBackStack call, the back
     * button does not return to this rest screen.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
