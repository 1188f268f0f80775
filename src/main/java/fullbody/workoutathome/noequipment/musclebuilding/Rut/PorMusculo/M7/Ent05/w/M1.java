package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent05.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent05.M7_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent05.p.P2;

/**
 * First exercise of the routine: runs a countdown of timeSerie seconds with progress bar, GIF and
 * optional voice, then replaces itself with P2.
 */
public class M1 extends Fragment {
    /**
     * These are filled from M7_5Activity in onCreateView. Later changes to those static fields do
     * not reach this fragment.
     */
    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole seconds parsed from timeSerie. Both timers and the progress formula use it.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Null until onCreateView creates it. Every click listener and onCountdownFinish call it, so
     * none of them may run before that.
     */
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Shared by every timer this fragment starts. No timer is stopped directly; each checks these
     * flags on its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left on the running timer, updated on each tick; the continue button restarts
     * the countdown from this value.
     */
    private long timeRemaining = 0;

    /**
     * Reads the first exercise's data, wires the buttons and starts the first countdown. Each call
     * starts a new timer from the full duration.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Infla el layout del fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise data comes from static fields of M7_5Activity, so they must be filled before
        // this fragment is created.
        ejercicio = M7_5Activity.ejercicio01;
        desc = M7_5Activity.desc01;
        gif = M7_5Activity.gif01;
        video = M7_5Activity.video01;
        // ejercicioNext is used only in speech, announcing the second exercise when this one ends
        // or is skipped.
        ejercicioNext = M7_5Activity.ejercicio02;

        // Configura el título del ejercicio
        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        // Configura el Gif
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide.with(this) ties the load to this fragment, so a load still running stops when the
        // fragment is destroyed.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

// Configura el número de ejercicio

        String titulo = ejercicio;
        // Copies are kept in locals so the anonymous click listener below can read them.
        String desc2 = desc;
        String gif2 = gif;
        String video2 = video;
        ImageView ejerciPhoto = (ImageView) view.findViewById(R.id.ejer1);
        ejerciPhoto.setImageResource(R.drawable.ic_tool_8);
        // The height is set in raw pixels, not dp, so the icon's size changes with screen density.
        ejerciPhoto.getLayoutParams().height = 100;

        LinearLayout imageView =(LinearLayout) view.findViewById(R.id.info) ;
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Marks the timer paused while the detail screen is open; the next tick then
                // cancels it, and only the continue button resumes it.
                isPaused = true;
                // The four extra keys, titulo, desc, gif and video, must match the names
                // DetailActCls reads.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", video2);
                startActivity(intent);
            }
        });

        // voz and pito come from the default preferences file, which is separate from the
        // subscription flags in ActivityFrags.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must be a whole number of seconds; any other text throws NumberFormatException
        // here.
        duration = Integer.parseInt(M7_5Activity.timeSerie);

        // If continue is pressed before any tick has run, timeRemaining is still 0 and the new
        // timer starts from zero.
        ImageView pauseImageView = view.findViewById(R.id.continuar);
        pauseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Reanudar el GifImageView cuando se hace clic en el botón de continuar
                isPaused = false;
                isCanceled = false;
                // Mediante el replanteamiento del tiempo que quedaba en el ronometro
                long timeRemaining = M1.this.timeRemaining;
                // A new timer is started from the saved remaining time; the old one stopped itself
                // on its first tick after isPaused was set.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualiza el TextView con el tiempo restante en segundos
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualiza la barra de progreso
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // The bar assumes a range of 0 to 100: for a 30 second duration, 15000
                            // ms left gives 15000 / 300 = 50.
                            progressBar.setProgress(progress);
                            // This writes the outer field. The local of the same name above only
                            // held the starting value.
                            M1.this.timeRemaining = millisUntilFinished;
                        }else {
                            // A paused or canceled timer stops itself on the next tick, up to 100
                            // ms after the flag is set.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Voice is treated as on unless the "voz" preference has been stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    // Obtenga la cadena de sus recursos
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    // Agregue la cadena a la cola para que TTSManager pueda leerla
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        // Pause only sets the flag. The running timer stops on its next tick, and the shown time
        // stays frozen.
        ImageView pause1ImageView = view.findViewById(R.id.pausa);
        pause1ImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausar el GifImageView cuando se hace clic en el botón de pausa

                if (sharedPref.getBoolean("voz", true)) {
                    // Obtenga la cadena de sus recursos
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    // Agregue la cadena a la cola para que TTSManager pueda leerla
                    ttsManager.initQueue(sn_pause);
                }
                isPaused = true;
            }
        });

        // Unlike the right button, left does not navigate on this screen; it does the same as
        // pause.
        ImageView pause2ImageView = view.findViewById(R.id.left);
        pause2ImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausar el GifImageView cuando se hace clic en el botón izquierdo

                if (sharedPref.getBoolean("voz", true)) {
                    // Obtenga la cadena de sus recursos
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    // Agregue la cadena a la cola para que TTSManager pueda leerla
                    ttsManager.initQueue(sn_pause);
                }
                isPaused = true;
            }
        });

        // Skips ahead to P2 at once, without the whistle that a finished countdown plays.
        ImageView forwardImageView = view.findViewById(R.id.right);
        forwardImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el cronómetro cuando se hace clic en el botón de adelante
                isPaused = true;
                // Both flags are set so the running timer cancels on its next tick and cannot also
                // reach onFinish and load P2 a second time.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String nextEjercicio = ejercicioNext;

                    ttsManager.initQueue(pause + nextEjercicio);
                }

                P2 fragment = new P2();
                // Replacing this fragment runs its onPause, which sets isPaused again.
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar visually empties from the other side as progress counts
        // down.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Inicializar el TTS
        ttsManager = new TTSManager();
        // TTS is created after the click listeners but before any of them can run, since clicks
        // arrive only after the view is returned.
        ttsManager.init(getContext());

        // Converts seconds to milliseconds: a timeSerie of 30 gives 30000.
        long countdownTime = duration * 1000;

        // Inicializar el cronómetro
        new CountDownTimer(countdownTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualiza el TextView con el tiempo restante en segundos
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualiza la barra de progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // The progress division needs duration above zero. A timeSerie of 0 would
                    // throw ArithmeticException there.
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else {
                    cancel();
                }
            }

            public void onFinish() {
                // Termina el contador
                onCountdownFinish();
            }
        }.start();

        // The first timer is already running when the view is returned.
        return view;
    }
    /**
     * Only the GIF restarts here. The countdown stays stopped until continue is pressed.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Reanuda el GifImageView cuando el fragmento vuelve a estar en primer plano
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();

        // Pausa el GifImageView cuando el fragmento se detiene
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        super.onPause();

        // Pausar el GifImageView y el cronómetro cuando el fragmento se pausa
        gifImageView.stopAnimation();
        // Pausing the fragment also stops the timer on its next tick, and it is not restarted on
        // resume; only the continue button restarts it.
        isPaused = true;
    }
    /**
     * Runs when the countdown ends without being paused or canceled: zeroes the bar, plays the
     * whistle and speech if enabled, then moves to P2.
     */
    private void onCountdownFinish() {
        // Configura la barra de progreso en 0
        progressBar.setProgress(0);

        // The whistle plays unless the "pito" preference has been stored as false.
        if (sharedPref.getBoolean("pito", true)) {
            // Reproducir el sonido del silbato usando SoundPool
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa);
            String nextEjercicio = ejercicioNext;

            // The pause text and the next exercise name are joined with no separator between them.
            ttsManager.initQueue(pause + nextEjercicio);
        }
        // Cargar el siguiente fragmento
        P2 fragment = new P2();
        // Unlike the right button, this path plays the whistle before replacing the fragment.
        loadFragment(fragment);
    }
    /**
     * This is the same replace without a back stack entry as ActivityFrags.loadFragment, so Back
     * never returns to this exercise.
     */
    public void loadFragment(Fragment fragment) {
        // getActivity() returns null once the fragment is detached, so this must run only while
        // the fragment is attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
