// The client side of the shell's tags: each element shows what its attributes say and reports the
// user's actions as bubbling CustomEvents named as the shell's event types, which the host forwards.

const EDGES = ['north', 'south', 'west', 'east', 'center'];
const SIDES = {north: 'top', south: 'bottom', west: 'left', east: 'right'};
const OPPOSITE = {top: 'bottom', bottom: 'top', left: 'right', right: 'left'};
const MODIFIERS = ['ctrl', 'alt', 'shift', 'meta'];
// The header height; a collapsed panel keeps just that much of the docking axis.
const BAR_PX = 28;
let topZ = 10;

/** The text of a message key, from the bundle the host hands over; the key where it is missing. */
const t = key => globalThis.jsdMessages?.[key] ?? key;
const fire = (element, type, detail = {}) =>
    element.dispatchEvent(new CustomEvent(type, {bubbles: true, detail}));
const bool = (element, name) => element.getAttribute(name) === 'true';
const number = (element, name) => Number(element.getAttribute(name));

function h(tag, props = {}, ...children) {
    const element = Object.assign(document.createElement(tag), props);
    element.append(...children.filter(Boolean));
    return element;
}

const icon = element => element.getAttribute('icon') && h('img', {src: element.getAttribute('icon'), alt: ''});
const label = (className, text) => h('span', {className, textContent: text ?? ''});

/** A header button; its click stays with it, so it never starts a drag or toggles a menu. */
const button = (name, text, onclick) => h('button', {
    type: 'button', className: 'jsd-' + name, title: t('jsd.shell.' + name), textContent: text,
    onclick: event => { event.stopPropagation(); onclick(); }
});

/** Fills the element's own header, made once as its first child. */
function bar(element, ...parts) {
    let header = element.querySelector(':scope > .jsd-bar');
    if (!header) {
        element.prepend(header = h('div', {className: 'jsd-bar'}));
    }
    header.replaceChildren(...parts.filter(Boolean));
    return header;
}

/** Calls begin() on a press, its result with the offsets while dragging, and done() once it moved. */
function drag(handle, begin, done) {
    handle.addEventListener('pointerdown', down => {
        if (down.button !== 0 || down.target.closest('button, select')) {
            return;
        }
        const move = begin();
        if (!move) {
            return;
        }
        let moved = false;
        const onMove = event => { moved = true; move(event.clientX - down.clientX, event.clientY - down.clientY); };
        handle.setPointerCapture(down.pointerId);
        handle.addEventListener('pointermove', onMove);
        handle.addEventListener('pointerup', () => {
            handle.removeEventListener('pointermove', onMove);
            if (moved) {
                done();
            }
        }, {once: true});
    });
}

const geometry = element =>
    ({x: element.offsetLeft, y: element.offsetTop, width: element.offsetWidth, height: element.offsetHeight});

function closeMenus() {
    document.querySelectorAll('.jsd-open').forEach(open => open.classList.remove('jsd-open'));
}

/** Sets up once when first connected, renders then and on every change of an observed attribute. */
class JsdElement extends HTMLElement {
    connectedCallback() {
        if (!this.ready) {
            this.ready = true;
            this.setup();
        }
        this.render();
    }

    attributeChangedCallback() {
        if (this.ready) {
            this.render();
        }
    }

    setup() {}

    render() {}
}

// A key press matching a command's key invokes it, unless it is disabled.
const combo = parts => [...MODIFIERS.filter(m => parts.includes(m)), ...parts.filter(p => !MODIFIERS.includes(p))].join('+');
document.addEventListener('keydown', event => {
    const pressed = combo([...MODIFIERS.filter(m => event[m + 'Key']), event.key.toLowerCase()]);
    for (const command of document.querySelectorAll('jsd-command[key]')) {
        if (combo(command.getAttribute('key').toLowerCase().split('+')) === pressed && !bool(command, 'disabled')) {
            event.preventDefault();
            fire(command, 'invoke');
        }
    }
});
// A click anywhere but on a menu's header closes the open menus.
document.addEventListener('click', event => {
    if (!event.target.closest('jsd-menu > .jsd-bar')) {
        closeMenus();
    }
});

customElements.define('jsd-menu', class extends JsdElement {
    static observedAttributes = ['label', 'icon'];

    setup() {
        this.addEventListener('click', event => {
            if (event.target.closest('.jsd-bar')?.parentElement === this) {
                this.classList.toggle('jsd-open');
            }
        });
    }

    render() {
        bar(this, icon(this), label('jsd-label', this.getAttribute('label')));
    }
});

customElements.define('jsd-menuitem', class extends JsdElement {
    static observedAttributes = ['label', 'icon', 'key', 'disabled', 'checked', 'command'];

    /** The command the item is bound to, or null for a standalone item. */
    command() {
        const cid = this.getAttribute('command');
        return cid && document.querySelector(`jsd-command[cid="${CSS.escape(cid)}"]`);
    }

    disabled() {
        const command = this.command();
        return bool(this, 'disabled') || (command && bool(command, 'disabled'));
    }

    setup() {
        this.addEventListener('click', () => {
            if (!this.disabled()) {
                fire(this.command() || this, 'invoke');
            }
        });
    }

    render() {
        const source = this.command() || this;
        this.classList.toggle('jsd-disabled', this.disabled());
        this.replaceChildren(...[label('jsd-check', bool(this, 'checked') ? '✓' : ''), icon(this),
                label('jsd-label', source.getAttribute('label')), label('jsd-key', source.getAttribute('key'))].filter(Boolean));
    }
});

customElements.define('jsd-contextmenu', class extends JsdElement {
    setup() {
        // A nested context menu has the click first and keeps it from the outer one.
        this.parentElement.addEventListener('contextmenu', event => {
            if (event.defaultPrevented) {
                return;
            }
            event.preventDefault();
            closeMenus();
            Object.assign(this.style, {left: event.clientX + 'px', top: event.clientY + 'px'});
            this.classList.add('jsd-open');
        });
    }
});

customElements.define('jsd-window', class extends JsdElement {
    static observedAttributes = ['x', 'y', 'width', 'height', 'title', 'icon', 'closable', 'no-state-buttons', 'maximized'];

    setup() {
        this.tabIndex = -1;
        if (this.hasAttribute('focus-on-open')) {
            setTimeout(() => this.focus(), number(this, 'focus-on-open'));
        }
        this.addEventListener('pointerdown', () => this.jsdActivate());
        const report = () => fire(this, 'geometry', geometry(this));
        drag(bar(this), () => {
            const {x, y} = geometry(this);
            return !bool(this, 'maximized') && ((dx, dy) => Object.assign(this.style, {left: x + dx + 'px', top: y + dy + 'px'}));
        }, report);
        const grip = h('div', {className: 'jsd-grip'});
        this.append(grip);
        drag(grip, () => {
            const {width, height} = geometry(this);
            return bool(this, 'resizable') && !bool(this, 'maximized')
                    && ((dx, dy) => Object.assign(this.style, {width: width + dx + 'px', height: height + dy + 'px'}));
        }, report);
    }

    render() {
        for (const [name, style] of [['x', 'left'], ['y', 'top'], ['width', 'width'], ['height', 'height']]) {
            this.style[style] = this.hasAttribute(name) ? number(this, name) + 'px' : '';
        }
        const maximized = bool(this, 'maximized');
        const state = value => () => fire(this, 'windowstate', {value});
        const stateButtons = !bool(this, 'no-state-buttons');
        bar(this, icon(this), label('jsd-title', this.getAttribute('title')),
                stateButtons && button('minimize', '–', state('minimized')),
                stateButtons && (maximized ? button('restore', '❐', state('normal')) : button('maximize', '□', state('maximized'))),
                this.getAttribute('closable') !== 'false' && button('close', '×', () => fire(this, 'close')));
    }

    /** Brings the window to the front. */
    jsdActivate() {
        this.style.zIndex = ++topZ;
    }
});

customElements.define('jsd-dock', class extends JsdElement {
    setup() {
        new MutationObserver(() => this.layout()).observe(this, {childList: true});
    }

    render() {
        this.layout();
    }

    /** Stacks the edge panels inwards, north and south across the whole width, then fills the center. */
    layout() {
        const inset = {top: 0, bottom: 0, left: 0, right: 0};
        const panels = [...this.children].filter(child => child.localName === 'jsd-panel');
        for (const edge of EDGES) {
            for (const panel of panels.filter(p => p.getAttribute('edge') === edge)) {
                const box = {...inset};
                const side = SIDES[edge];
                if (side) {
                    const extent = bool(panel, 'collapsed') ? BAR_PX : number(panel, 'size');
                    delete box[OPPOSITE[side]];
                    box[side === 'top' || side === 'bottom' ? 'height' : 'width'] = extent;
                    inset[side] += extent;
                }
                for (const name of ['top', 'bottom', 'left', 'right', 'width', 'height']) {
                    panel.style[name] = name in box ? box[name] + 'px' : '';
                }
            }
        }
    }
});

customElements.define('jsd-panel', class extends JsdElement {
    static observedAttributes = ['edge', 'size', 'collapsed', 'title', 'closable'];

    setup() {
        const grip = h('div', {className: 'jsd-grip'});
        this.append(grip);
        drag(grip, () => {
            const edge = this.getAttribute('edge');
            const size = number(this, 'size');
            const grow = {north: [0, 1], south: [0, -1], west: [1, 0], east: [-1, 0]}[edge];
            return grow && ((dx, dy) => this.setAttribute('size', Math.max(BAR_PX, size + grow[0] * dx + grow[1] * dy)));
        }, () => fire(this, 'geometry', geometry(this)));
    }

    render() {
        const collapsed = bool(this, 'collapsed');
        const chooser = h('select', {
            title: t('jsd.shell.dock'),
            onchange: () => fire(this, 'dock', {value: chooser.value})
        }, ...EDGES.map(edge => h('option', {value: edge, textContent: t('jsd.shell.' + edge)})));
        chooser.value = this.getAttribute('edge');
        bar(this, label('jsd-title', this.getAttribute('title')),
                collapsed ? button('expand', '▸', () => fire(this, 'collapse', {value: 'false'}))
                        : button('collapse', '▾', () => fire(this, 'collapse', {value: 'true'})),
                chooser,
                bool(this, 'closable') && button('close', '×', () => fire(this, 'close')));
        this.parentElement?.layout?.();
    }
});

customElements.define('jsd-dialog', class extends JsdElement {
    static observedAttributes = ['title', 'closable', 'width', 'height'];

    render() {
        this.style.width = this.hasAttribute('width') ? number(this, 'width') + 'px' : '';
        this.style.height = this.hasAttribute('height') ? number(this, 'height') + 'px' : '';
        bar(this, label('jsd-title', this.getAttribute('title')),
                bool(this, 'closable') && button('close', '×', () => fire(this, 'close')));
    }
});

customElements.define('jsd-notification', class extends JsdElement {
    static observedAttributes = ['text'];

    setup() {
        const timeout = number(this, 'timeout');
        if (timeout > 0) {
            setTimeout(() => this.isConnected && fire(this, 'dismiss'), timeout);
        }
    }

    render() {
        bar(this, label('jsd-text', this.getAttribute('text')), button('dismiss', '×', () => fire(this, 'dismiss')));
    }
});

customElements.define('jsd-taskbar', class extends JsdElement {
    static observedAttributes = ['pinned', 'show-icons', 'show-labels', 'show-windows', 'show-clock', 'clock-format'];

    setup() {
        this.pins = h('div', {className: 'jsd-pins'});
        this.windows = h('div', {className: 'jsd-windows'});
        this.clock = h('span', {className: 'jsd-clock'});
        this.prepend(this.pins, this.windows);
        this.append(this.clock);
        // The window buttons follow the desktop's windows: opened, closed, retitled, minimised.
        new MutationObserver(records => records.some(r => r.target.localName === 'jsd-window' || r.target === this.parentElement)
                && this.renderWindows()).observe(this.parentElement,
                {childList: true, subtree: true, attributes: true, attributeFilter: ['title', 'minimized']});
        setInterval(() => this.renderClock(), 1000);
    }

    render() {
        const pins = JSON.parse(this.getAttribute('pinned') || '[]');
        this.pins.replaceChildren(...pins.map(pin => h('button', {
            type: 'button', title: pin.title,
            onclick: () => fire(this, 'launch', {value: pin.id}),
            oncontextmenu: event => {
                event.preventDefault();
                const remaining = JSON.stringify(pins.filter(other => other !== pin));
                this.setAttribute('pinned', remaining);
                fire(this, 'pin', {value: remaining});
            }
        }, bool(this, 'show-icons') && pin.icon && h('img', {src: pin.icon, alt: ''}),
                bool(this, 'show-labels') && pin.title)));
        this.renderWindows();
        this.renderClock();
    }

    renderWindows() {
        const windows = bool(this, 'show-windows') ? this.parentElement.querySelectorAll(':scope > jsd-window') : [];
        this.windows.replaceChildren(...[...windows].map(window => h('button', {
            type: 'button', className: bool(window, 'minimized') ? 'jsd-minimized' : '',
            textContent: window.getAttribute('title'),
            onclick: () => {
                if (bool(window, 'minimized')) {
                    fire(window, 'windowstate', {value: 'normal'});
                }
                window.jsdActivate();
            }
        })));
    }

    renderClock() {
        const now = new Date();
        const time = now.toLocaleTimeString([], {hour: '2-digit', minute: '2-digit'});
        const date = now.toLocaleDateString();
        const format = this.getAttribute('clock-format') || 'time';
        this.clock.hidden = !bool(this, 'show-clock');
        this.clock.textContent = format === 'time' ? time : format === 'date' ? date : date + ' ' + time;
    }
});

customElements.define('jsd-desktop-tab', class extends JsdElement {
    static observedAttributes = ['label'];

    setup() {
        this.addEventListener('click', () => fire(this, 'invoke'));
    }

    render() {
        this.textContent = this.getAttribute('label');
    }
});
